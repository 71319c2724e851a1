/*
 * Callback a list adapter uses to tell its host whether loading produced any rows.
 */
package com.mz.merchant.publish.consult;

/**
 * 
 * @Package com.mz.merchant.publish.consult
 * @Description:数据是否为空的监听器
 */
public interface DataEmptyListener {

	public void onDataEmpty(boolean empty);
}
