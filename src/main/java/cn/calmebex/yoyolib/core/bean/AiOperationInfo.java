/*
 * Serializable field holder: a creation time, a result type, a SKU code, operator name and id, and
 * a code.
 */
package cn.calmebex.yoyolib.core.bean;

import java.io.Serializable;

public class AiOperationInfo implements Serializable {
    public long created_at;
    public int choose_result_type;
    public String sku_code;
    public String operator;
    public int operator_id;
    public int yoyo_code;
}
