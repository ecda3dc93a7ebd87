/*
 * Holds the reply to creating a challenge: a text success flag, an error message, and the ID given
 * to the new challenge, which getChallenge_id returns as text.
 */
package com.ao.entity;

/**
 * 创建挑战
 */
public class CreateTaskRes {
    private String isSuccess;//请求是否成功(yes/no)
    private String error;//错误信息
    private String challenge_id;//新挑战ID

    public String getIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getChallenge_id() {
        return challenge_id;
    }

    public void setChallenge_id(String challenge_id) {
        this.challenge_id = challenge_id;
    }
}
