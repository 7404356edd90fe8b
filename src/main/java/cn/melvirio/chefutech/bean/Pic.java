/*
 * Serializable picture entry with public t_PicUrl and t_Remark. getTPicUrl/setTPicUrl and
 * getTRemark/setTRemark read and write those same fields.
 */
package cn.melvirio.chefutech.bean;

import java.io.Serializable;

public class Pic implements Serializable{
    public String t_PicUrl;
    public String t_Remark;

    public String getTPicUrl() {
        return t_PicUrl;
    }

    public void setTPicUrl(String t_PicUrl) {
        this.t_PicUrl = t_PicUrl;
    }

    public String getTRemark() {
        return t_Remark;
    }

    public void setTRemark(String t_Remark) {
        this.t_Remark = t_Remark;
    }
}
