/*
 * A TextView that acts as a dropdown. It keeps a private copy of the entries, shows one of them as
 * its text, and on each tap builds a fresh ListPopupWindow anchored to itself. Picking an entry
 * updates the text, closes the popup and then passes the position to the listener. No selected
 * index is stored: the text alone records the choice, so callers that need the position must keep
 * it from the listener.
 */
package cn.calmebex.yoyolib.core.utils.spinner;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shows the chosen entry; a tap opens the list below it. setSelection only shows an entry, while
 * a choice from the list also reaches the OnItemSelectedListener.
 */
public class YoyoSpinner extends AppCompatTextView {

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

    private final List<String> data = new ArrayList<>();
    private OnItemSelectedListener onItemSelectedListener;

    public YoyoSpinner(Context context) {
        this(context, null);
    }

    public YoyoSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Layout inflation calls this constructor, so the tap handler is in place both for views
        // from XML and for views built in code.
        setOnClickListener(v -> showList());
    }

    public void setData(String[] data) {
        setData(Arrays.asList(data));
    }

    public void setData(List<String> data) {
        this.data.clear();
        // Copied, so a later change to the caller's list or array is not seen until setData is
        // called again.
        this.data.addAll(data);
        // Shows the first entry without calling the listener; an empty list clears the text.
        setText(data.isEmpty() ? "" : data.get(0));
    }

    public void setSelection(int position) {
        // Out-of-range positions, -1 included, are ignored and leave the text as it was.
        if (position >= 0 && position < data.size()) {
            setText(data.get(position));
        }
    }

    public OnItemSelectedListener getOnItemSelectedListener() {
        return onItemSelectedListener;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    private void showList() {
        ListPopupWindow popup = new ListPopupWindow(getContext());
        // A new popup and adapter are built on every tap over the current entries, so the latest
        // setData is always what is listed.
        popup.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, data));
        popup.setAnchorView(this);
        // Modal, so a tap outside closes the popup instead of reaching the views behind it.
        popup.setModal(true);
        popup.setOnItemClickListener((parent, view, position, id) -> {
            // The text changes before the popup closes and before the listener runs, so the
            // listener already sees the new text.
            setSelection(position);
            popup.dismiss();
            if (onItemSelectedListener != null) {
                onItemSelectedListener.onItemSelected(position);
            }
        });
        popup.show();
    }
}
