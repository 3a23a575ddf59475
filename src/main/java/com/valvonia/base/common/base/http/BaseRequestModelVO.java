package com.valvonia.base.common.base.http;

import java.io.Serializable;

/**
 * Request model sent as a JSON body; the address and method make the path
 * ("user" and "login" give "user/login").
 */
public class BaseRequestModelVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String servicesAddress;

	private String servicesMethod;

	public String getServicesAddress() {
		return servicesAddress;
	}

	public void setServicesAddress(String servicesAddress) {
		this.servicesAddress = servicesAddress;
	}

	public String getServicesMethod() {
		return servicesMethod;
	}

	public void setServicesMethod(String servicesMethod) {
		this.servicesMethod = servicesMethod;
	}
}
