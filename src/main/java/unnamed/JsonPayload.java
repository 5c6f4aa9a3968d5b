/*
 * Implemented by ChangePasswordRequest and CmccChargeRequest, each building a fresh JSONObject per
 * toJson call.
 */
package unnamed;

import org.json.JSONObject;

/**
 * 可转换为JSON对象的基础接口。
 */
public interface JsonPayload {
    public abstract JSONObject toJson();
}
