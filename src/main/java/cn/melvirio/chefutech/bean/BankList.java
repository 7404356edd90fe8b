/*
 * Serializable holder for one bank entry: an id, a name and an img_path_pc string, all public
 * strings.
 */
package cn.melvirio.chefutech.bean;

import java.io.Serializable;

public class BankList implements Serializable {
    /**
     * id : 1193
     * name : 郑州商业银行
     * img_path_pc : uploads/Systems/PC/20171013/thumb/150X150_59dfa433caea67_35048556.png
     */
    private static final long serialVersionUID = 1L;

    public String id;
    public String name;
    public String img_path_pc;
}
