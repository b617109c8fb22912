/*
 * Turns goods names into pinyin keys for matching keypad input, using pinyin4j with one output
 * format set up per instance.
 */
package cn.calmebex.yoyolib.core.utils.Pinyin;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import java.util.Locale;

/**
 * Pinyin of goods names for the search keypad, on pinyin4j.
 */
public class PinYin4j {
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    public PinYin4j() {
        // Lower case, no tone marks and ü written as v, so every reading is plain ASCII letters
        // that the letter keys can type.
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * The full pinyin, a dot, then the initials: "红富士苹果" gives "hongfushipingguo.hfspg".
     * Letters and digits stay as they are (lower case); other characters are left out.
     */
    public String getPinyinSplitWithDot(String text) {
        StringBuilder full = new StringBuilder();
        StringBuilder initials = new StringBuilder();
        for (char c : text.toCharArray()) {
            String reading = null;
            try {
                // Only the first reading is used, so a character with several readings matches
                // under just one of them.
                String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
                if (readings != null && readings.length > 0) {
                    reading = readings[0];
                }
            } catch (Exception ignored) {
                // not a Chinese character
            }
            // pinyin4j gives no reading for non-Chinese characters; of those, only ASCII letters
            // and digits are kept, so "A1苹" gives "a1ping.a1p", while spaces, punctuation and
            // full-width digits are dropped.
            if (reading == null && Character.isLetterOrDigit(c) && c < 128) {
                reading = String.valueOf(c).toLowerCase(Locale.ROOT);
            }
            if (reading != null && !reading.isEmpty()) {
                full.append(reading);
                // Every kept unit adds its first letter to the initials, so a digit is its own
                // initial.
                initials.append(reading.charAt(0));
            }
        }
        // Text with nothing kept gives just ".".
        return full + "." + initials;
    }

    /**
     * Keeps only the Chinese characters of text.
     */
    public static String cleanOtherChar(String text) {
        // The range u4e00 to u9fa5 lies within the CJK Unified Ideographs block, so letters,
        // digits, spaces and ideographs outside it are removed.
        return text.replaceAll("[^\\u4e00-\\u9fa5]", "");
    }
}
