package cn.calmebex.yoyolib.ui.http.bean.activate;

/**
 * The answer to an activation request: the same fields as the activation info.
 */
public class CloudActivateInfo extends ActivateInfo {
}
