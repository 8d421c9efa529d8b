/*
 * Response for a follow list: a total, the last id for paging, extra update counts and the list of
 * authors.
 */
package com.eltator.model;

import com.telmetor.baseframework.model.BaseModel;

import java.io.Serializable;
import java.util.List;

public class Follow extends BaseModel {

    public ResultBean result;

    public static class ResultBean implements Serializable{

        public int total;
        public String lastId;
        public Extra extra;
        public List<Author> data;
    }

    public static class Extra implements Serializable{
        public int number;
        public String update;  //Y更新，N未更新
        public int totalNumber;
        /**
         * "Y" in any case means updated; null or any other value means not updated.
         */
        public boolean isUpdate(){
            return "Y".equalsIgnoreCase(update);
        }
    }
}
