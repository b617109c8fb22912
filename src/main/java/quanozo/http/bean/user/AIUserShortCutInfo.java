package quanozo.http.bean.user;

/**
 * The recognition server's answer to a shortcut log query (log/select); nothing reads its fields.
 */
public class AIUserShortCutInfo {
}
