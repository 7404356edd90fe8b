/*
 * Serializable response wrapper: state holds a status string and result a list of DataBean city
 * rows. Every row value is kept as a string, including numeric-looking ids and coordinates.
 */
package cn.melvirio.chefutech.bean;

import java.io.Serializable;
import java.util.List;

public class LocationCity implements Serializable {

    /**
     * result : [{"Id":"102","parent_id":"0","t_CityName":"中国香港","is_hot":"0","pinyin":"zhongguoxianggang","pinyin_first":"ZGXG","sort_id":"18000020","class_layer":"1","open_status":"1","lat":"","lng":"","class_list":"0"}, {"Id":"103","parent_id":"0","t_CityName":"中国台湾","is_hot":"0","pinyin":"zhongguotaiwan","pinyin_first":"ZGTW","sort_id":"3000026","class_layer":"1","open_status":"1","lat":"","lng":"","class_list":"0"}]
     * state : success
     */

    public String state;
    public List<DataBean> result;


    /**
     * Static nested class, so rows are built with new LocationCity.DataBean() without needing any
     * LocationCity instance.
     */
    public static class DataBean implements Serializable {
        /**
         * Id : 102
         * parent_id : 0
         * t_CityName : 中国香港
         * is_hot : 0
         * pinyin : zhongguoxianggang
         * pinyin_first : ZGXG
         * sort_id : 18000020
         * class_layer : 1
         * open_status : 1
         * lat :
         * lng :
         * class_list : 0
         */

        public String Id;
        public String parent_id;
        public String t_CityName;
        public String is_hot;
        public String pinyin;
        public String pinyin_first;
        public String sort_id;
        public String class_layer;
        public String open_status;
        /**
         * The sample shows lat and lng as empty strings, and Double.parseDouble throws
         * NumberFormatException on those unless that case is checked first.
         */
        public String lat;
        public String lng;
        public String class_list;
    }
}
