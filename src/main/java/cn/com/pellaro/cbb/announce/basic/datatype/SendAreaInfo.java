/*
 * Serializable bean of three strings: a person count, a person value and a department name.
 */
package cn.com.pellaro.cbb.announce.basic.datatype;

import java.io.Serializable;

public class SendAreaInfo  implements Serializable{
	private static final long serialVersionUID = 1L;
	
	/**
	 * The count is kept as a String, so any numeric use of it needs parsing first.
	 */
	private String personCount;
	private String person;
	private String departName;
 
	  
	public String getPersonCount() {
		return personCount;
	}
	public void setPersonCount(String personCount) {
		this.personCount = personCount;
	}
	
	public String getPerson() {
		return person;
	}
	public void setPerson(String person) {
		this.person = person;
	}
	public String getDepartName() {
		return departName;
	}
	public void setDepartName(String departName) {
		this.departName = departName;
	}

   
}
