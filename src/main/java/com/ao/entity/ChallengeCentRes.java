/*
 * Holds the points awarded for finishing a challenge, with one field per challenge length (seven
 * and twenty-eight days), next to the text success flag.
 */
package com.ao.entity;

/**
 * 挑战赛奖励积分
 */
public class ChallengeCentRes {
    private String isSuccess;//请求是否成功(yes/no)
    /**
     * Point values arrive as text, so they must be parsed before they are compared or added.
     */
    private String sevenChallengeCent;//七天挑战积分
    private String twoEightChallengeCent;//二十八天挑战积分

    public String getIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }

    public String getSevenChallengeCent() {
        return sevenChallengeCent;
    }

    public void setSevenChallengeCent(String sevenChallengeCent) {
        this.sevenChallengeCent = sevenChallengeCent;
    }

    public String getTwoEightChallengeCent() {
        return twoEightChallengeCent;
    }

    public void setTwoEightChallengeCent(String twoEightChallengeCent) {
        this.twoEightChallengeCent = twoEightChallengeCent;
    }
}
