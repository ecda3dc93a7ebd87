/*
 * Holds the reply to logging in or registering: the success flag, the user's ID, their promotion
 * code, an internal-staff flag, and the mobile number. All are strings.
 */
package com.ao.entity;

/**
 * 登录/注册
 */
public class LoginRes {
    private String isSuccess;//请求是否成功(yes/no)
    /**
     * The customer ID is kept as text, even when its content is numeric.
     */
    private String customerId;//用户ID
    private String promotion_code;//推广码
    /**
     * The flag is stored as a String, so a check must match the exact letter case of Y or N.
     */
    private String isMoa;//是否内部员工(Y/N)
    private String mobile;//手机号

    public String getIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getPromotion_code() {
        return promotion_code;
    }

    public void setPromotion_code(String promotion_code) {
        this.promotion_code = promotion_code;
    }

    public String getIsMoa() {
        return isMoa;
    }

    public void setIsMoa(String isMoa) {
        this.isMoa = isMoa;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
