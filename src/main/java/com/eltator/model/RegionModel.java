/*
 * Response with recommended and full country lists. Each Reg holds names, dialling code, ISO code
 * and feature flags, and sorts by sortLetters.
 */
package com.eltator.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.telmetor.baseframework.model.BaseModel;

import java.io.Serializable;
import java.util.List;

public class RegionModel extends BaseModel {

	public Result result;

	public class Result implements Serializable {
		public List<Reg> recommendList;

		public List<Reg> countryInfoList;
	}

	public static class Reg implements Comparable<Reg>,Serializable{
		public String pinyinName;
		public String sortLetters;
		public String countryName;
		public String countryCode;//区号
		public String isoCode;
		public String id;
		public int communityEnabled;//是否支持社区功能
		public int activityEnabled;//是否支持活动功能
		public String ip;

		@Override
		public int compareTo(@NonNull Reg another) {
			// Entries whose sortLetters start with "#" sort after all others, e.g. "#" against "A"
			// returns 1; the rest use plain String order. Both sortLetters must be non-null.
			if (sortLetters.startsWith("#") && !another.sortLetters.startsWith("#")) return 1;
			if (!sortLetters.startsWith("#") && another.sortLetters.startsWith("#")) return -1;

			return sortLetters.compareTo(another.sortLetters);
		}

		public String recommend;

		public boolean isSticky() {
			// Only an exact, case-sensitive "Y" counts.
			return !TextUtils.isEmpty(recommend) && "Y".equals(recommend);
		}

		public boolean isCommunity() {
			// Only the value 1 enables the feature; any other number disables it.
			return communityEnabled==1;
		}

		public boolean isActivity() {
			return activityEnabled==1;
		}
	}
}
