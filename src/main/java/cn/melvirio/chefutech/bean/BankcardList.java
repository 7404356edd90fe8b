/*
 * Serializable holder for one saved bank card. Every field is a public string except bankinfo,
 * which nests a BankList.
 */
package cn.melvirio.chefutech.bean;

import java.io.Serializable;

public class BankcardList implements Serializable {
    /**
     * id : 3c6493941c6d42d5aa6c9fa01f718e4e
     * t_OpenBankId : 1189
     * t_UserGuid : e625ca0f6b5f4f59b7ea314e33a58338
     * no : 6217000000000000000
     * t_AddDate : 1474338020000
     * bankinfo : {"id":"1189","name":"中国工商银行","img_path_pc":"uploads/Systems/PC/20171013/thumb/150X150_59dfa435a4aac82_27978292.png"}
     * bankPic : pic
     * bi_k_name : 中国工商银行
     */

    public String id;
    public String t_OpenBankId;
    public String t_BankUser;
    public String t_UserGuid;
    public String no;
    /**
     * Held as text even though the sample holds only digits, so any date arithmetic must parse it
     * first.
     */
    public String t_AddDate;
    public BankList bankinfo;
    public String bankPic;
    public String bi_k_name;
}
