/*
 * Defines the recorder's states, each carrying a numeric code, a Chinese description and the list
 * of Method operations allowed in it, filled in the constructor by code; availableMethodsInfo
 * turns that list into a readable message.
 */
package cn.com.pellaro.cbb.sound.record.define;

import java.util.ArrayList;
import java.util.List;

public enum RecordState
{
	free(0),prepared(1), recording(2), pausing(3), stateChanging(4);
	int value;
	String valueName;
	List<Method> availableMethods = new ArrayList<Method>();

	private RecordState(int value)
	{
		this.value = value;
		if (value == 0)
		{
			valueName = "空闲";
			availableMethods.add(Method.doInit);
			availableMethods.add(Method.prePare);
		}
		else if (1 == value)
		{
			valueName = "准备完成";
			availableMethods.add(Method.doInit);
			availableMethods.add(Method.start);
			availableMethods.add(Method.pauseStart);
			availableMethods.add(Method.stop);
			availableMethods.add(Method.delete);
			availableMethods.add(Method.cancle);
		}
		else if (2 == value)
		{
			valueName = "正在录音";
			availableMethods.add(Method.pause);
			availableMethods.add(Method.stop);
			availableMethods.add(Method.delete);
			availableMethods.add(Method.cancle);
		}
		else if (3 == value)
		{
			valueName = "暂停中";
			availableMethods.add(Method.stop);
			availableMethods.add(Method.delete);
			availableMethods.add(Method.cancle);
			availableMethods.add(Method.pauseStart);
		}
		else if (4 == value)
		{
			// stateChanging allows no operation, so its list stays empty.
			valueName = "状态转化进行中";
		}
	}

	public int value()
	{
		return value;
	}

	/**
	 * 当前录音状态描述
	 */
	public String stringVvalue()
	{
		return valueName;
	}

	/**
	 * 当前可用方法集合
	 */
	public List<Method> availableMethods()
	{
		// Returns the enum constant's own list, so anything a caller adds or removes persists for
		// every later use of that state.
		return availableMethods;
	}

	/**
	 * 当前录音状态及可用的操作方法
	 */
	public String availableMethodsInfo()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("当前录音状态为："+valueName+"，此时可用的操作方法有:");
		for(Method method:availableMethods){
			sb.append(method.valueName+"、");
		}
		// The prefix makes the buffer non-empty, so this always drops the final character: the
		// trailing separator, or the colon when the list is empty.
		if(sb.length()>0){
			sb = sb.deleteCharAt(sb.length()-1);
		}
		return sb.toString();
	}
}
