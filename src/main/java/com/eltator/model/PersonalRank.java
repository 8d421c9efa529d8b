/*
 * Response carrying a user's rank, praise count and a url.
 */
package com.eltator.model;

import com.telmetor.baseframework.model.BaseModel;

import java.io.Serializable;

public class PersonalRank extends BaseModel{
	public Result result;
	
	public static class Result implements Serializable{
		public long rank;
		public long praiseNum;
		public String url;
	}


}
