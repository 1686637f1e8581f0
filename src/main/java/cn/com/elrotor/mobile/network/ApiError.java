/*
 * Holds one error reply as a state code, an error id and a message, which BaseObserver routes to
 * onFailure.
 */
package cn.com.elrotor.mobile.network;

/**
 * 错误节点
 */

public class ApiError extends BaseModel2 {
    public int statecode;
    public int ErrorID;
    public String message;

    public ApiError(int statecode, int ErrorID, String message) {
        this.statecode = statecode;
        this.ErrorID = ErrorID;
        this.message = message;
    }

    /**
     * Copies all three fields from another instance, so a null argument throws.
     */
    public ApiError(ApiError data) {
        this.statecode = data.statecode;
        this.ErrorID = data.ErrorID;
        this.message = data.message;
    }
}
