/*
 * Carries the outcome of one API call: a result code, plus whichever of the message, form
 * parameters, raw reply, guest data and like or comment flags that call fills in. Each constructor
 * sets the result and a subset of the fields, and leaves the rest at their defaults of ERROR,
 * empty strings, false and null.
 */
package com.dalrador.guiatvpt.network;

import com.dalrador.guiatvpt.network.GuestlyApiNetworkMediator.returnGuestlyDefault;

import org.json.JSONObject;

public class GuestlyApiReturnClass {
	public returnGuestlyDefault result = returnGuestlyDefault.ERROR;
	public String message = "";
	/**
	 * Holds the sent form parameters as text, set by the four-argument constructor.
	 */
	public String extra = "";	
	public boolean has_like_rating = false;
	public JSONObject hotel_guest_data = null;
	public boolean has_comment = false;
	public String response = "";
	
	public GuestlyApiReturnClass()
	{
		
	}
	
	public GuestlyApiReturnClass(returnGuestlyDefault result)
	{
		this.result = result;
	}
	
	public GuestlyApiReturnClass(returnGuestlyDefault result, String message, String form_params, String response)
	{
		this.result = result;
		this.message = message;
		this.extra = form_params;
		this.response = response;
	}
		
	public GuestlyApiReturnClass(returnGuestlyDefault result, JSONObject hotel_guest_data)
	{
		this.result = result;
		this.hotel_guest_data = hotel_guest_data;
	}
	public GuestlyApiReturnClass(returnGuestlyDefault result, boolean has_like_rating)
	{
		this.result = result;
		this.has_like_rating = has_like_rating;
	}	
	public GuestlyApiReturnClass(returnGuestlyDefault result, boolean has_like, boolean has_comment)
	{
		this.result = result;
		this.has_like_rating = has_like;
		this.has_comment = has_comment;
	}
}
