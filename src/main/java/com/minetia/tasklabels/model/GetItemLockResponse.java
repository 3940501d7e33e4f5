/*
 * Reports a lock request's outcome from the wrapped lock bean's result string: success only when
 * it equals "success", and that same string serves as both error code and message.
 */
package com.minetia.tasklabels.model;

import com.minetia.core.http.IResponseBean;

public class GetItemLockResponse implements IResponseBean {

	private TasklabelLockBean TasklabelLockBean;

	public TasklabelLockBean getTasklabelLockBean() {
		return TasklabelLockBean;
	}

	public void setTasklabelLockBean(TasklabelLockBean tasklabelLockBean) {
		TasklabelLockBean = tasklabelLockBean;
	}

	@Override
	public boolean isSuccess() {
		// Calls equals on the result, so the bean and its result must both be non-null here.
		return TasklabelLockBean.getResult().equals("success");
	}

	@Override
	public String getErrorCode() {
		return TasklabelLockBean.getResult();
	}

	@Override
	public void setErrorCode(String errorCode) {
	}

	@Override
	public String getErrorMessage() {
		return TasklabelLockBean.getResult();
	}
}
