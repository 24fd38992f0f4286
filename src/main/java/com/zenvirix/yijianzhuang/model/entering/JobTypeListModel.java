package com.zenvirix.yijianzhuang.model.entering;

import com.albetia.hhbaseutils.imp.Ignore;
import com.zenvirix.yijianzhuang.imp.FilterCondition;

/**
 * Represents one work type as an id, a name and a choose flag, and serves them through the
 * FilterCondition interface methods.
 */
public class JobTypeListModel implements FilterCondition {
	private String work_type_id;
	private String work_type_name;
	@Ignore
	private String is_choose;

	public String getIs_choose() {
		return is_choose;
	}

	public void setIs_choose(String is_choose) {
		this.is_choose = is_choose;
	}

	public String getWork_type_name() {
		return work_type_name;
	}

	public void setWork_type_name(String work_type_name) {
		this.work_type_name = work_type_name;
	}

	public String getWork_type_id() {
		return work_type_id;
	}

	public void setWork_type_id(String work_type_id) {
		this.work_type_id = work_type_id;
	}

	@Override
	public String getId() {
		// Maps the interface id to work_type_id, so the id and the work type id always return the
		// same value.
		return work_type_id;
	}

	@Override
	public String getName() {
		return work_type_name;
	}

	@Override
	public String isChoose() {
		return is_choose;
	}
}
