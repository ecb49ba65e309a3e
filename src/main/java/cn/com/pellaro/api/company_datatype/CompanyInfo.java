/*
 * Serializable value holder for one company's name, code, city id and name, logo, slogan and text,
 * read and written only through its getters and setters.
 */
package cn.com.pellaro.api.company_datatype;

import java.io.Serializable;

public class CompanyInfo implements Serializable {
/**
 * Kept fixed so serialized instances still read back while the field set stays compatible.
 */
private static final long serialVersionUID = 1L;
	private String compyName;//      公司名
	private String compyCode;//        公司编号
	/**
	 * Integer rather than int, so an unset city id stays null instead of reading as 0.
	 */
	private Integer cityId;// 城市ID
	private String cityName;//城市
	private String compyLogo;//公司Logo
	private String compySlogan;//公司Slogan
	private String compyTxt;
	public String getCompyTxt() {
		return compyTxt;
	}
	public void setCompyTxt(String compyTxt) {
		this.compyTxt = compyTxt;
	}
	public String getCompyName() {
		return compyName;
	}

	public void setCompyName(String compyName) {
		this.compyName = compyName;
	}

	public String getCompyCode() {
		return compyCode;
	}

	public void setCompyCode(String compyCode) {
		this.compyCode = compyCode;
	}

	public Integer getCityId() {
		return cityId;
	}

	public void setCityId(Integer cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getCompyLogo() {
		return compyLogo;
	}

	public void setCompyLogo(String compyLogo) {
		this.compyLogo = compyLogo;
	}

	public String getCompySlogan() {
		return compySlogan;
	}

	public void setCompySlogan(String compySlogan) {
		this.compySlogan = compySlogan;
	}
}
