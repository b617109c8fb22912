package cn.calmebex.yoyolib.core.bean.request;

/**
 * EN: mark type
 * CN: 标注类型
 */
public enum MarkType {

    /**
     * EN: scale output
     * CN: 出秤
     */
    MatchOut(2),
    /**
     * EN: search
     * CN: 查找
     */
    Search(4),
    /**
     * EN: study model
     * CN: study model
     */
    StudyModel(9);

    /**
     * Codes are 2, 4 and 9, not ordinals. Use getCode when a numeric value is needed.
     */
    MarkType(int _nCode) {
        this.code = _nCode;
    }

    public int getCode() {
        return code;
    }

    /**
     * Changes the code of the shared constant for the whole process.
     */
    public void setCode(int nCode) {
        code = nCode;
    }

    private int code;

    @Override
    public String toString() {
        // Concatenation yields the code, e.g. "2", not the name.
        return code + "";
    }
}
