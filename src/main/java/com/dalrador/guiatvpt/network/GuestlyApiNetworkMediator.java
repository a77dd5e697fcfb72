/*
 * Sends an appointment request as form fields to the remote API and turns the JSON reply into a
 * GuestlyApiReturnClass. The constructor builds the endpoint URL once from string resources.
 * pedido_marcacao maps the reply's success field to a result code and copies the reply's message,
 * the sent fields and the raw reply into the return object.
 */
package com.dalrador.guiatvpt.network;

import android.content.Context;

import com.dalrador.guiatvpt.R;
import com.dalrador.guiatvpt.util.DebugMode;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GuestlyApiNetworkMediator {
	
	/**
	 * Result codes carried in GuestlyApiReturnClass; ERROR is the default wherever no result is
	 * set.
	 */
	public enum returnGuestlyDefault{ERROR, NO_NET, UNSUCCESS, returnGuestlyDefault, SUCCESS};
	
	private String pedido_marcacao_url;
	private String url_prefix;
	private Context context;
	
	public GuestlyApiNetworkMediator(Context context)
	{
		this.context = context;
		url_prefix = GuestlyApiFacade.GetServerFullUrl(context, R.string.api_suffix_url);
		// The prefix and suffix resources joined, with /pedido_marcacao appended, give the POST
		// target.
		pedido_marcacao_url = url_prefix + "/pedido_marcacao";
	}
	
	public GuestlyApiReturnClass pedido_marcacao(String expositor, String nome, String email, String telefone, String data_marcacao, String observacoes) {
		// These field names are the ones sent to the server, and their order is also their order
		// in the logged extra string.
		List<BasicNameValuePair> data = new ArrayList<BasicNameValuePair>();		
		data.add(new BasicNameValuePair("expositor", expositor));
		data.add(new BasicNameValuePair("nome", nome));
		data.add(new BasicNameValuePair("email", email));
		data.add(new BasicNameValuePair("telefone", telefone));
		data.add(new BasicNameValuePair("data_marcacao", data_marcacao));
		data.add(new BasicNameValuePair("observacoes", observacoes));
		
		DebugMode.log(data);
		
		// With no usable answer this is an empty object, which gives ERROR below.
		JSONObject JSON_RESPONSE = APIRequest.makePOSTRequest(pedido_marcacao_url, data);
		// parsing the response message
		returnGuestlyDefault result = returnGuestlyDefault.ERROR;

		// A success value of yes in any letter case maps to SUCCESS and no maps to UNSUCCESS; any
		// other value, or a missing success field, gives ERROR.
		try {
			// get the 'success' field in the response message
			String success = JSON_RESPONSE.getString("success");
			
			// see if processing was ok
			if (success.equalsIgnoreCase("NO")) {
				result = returnGuestlyDefault.UNSUCCESS;
			} 
			else if(success.equalsIgnoreCase("YES"))
			{
				result = returnGuestlyDefault.SUCCESS;
			}
			//Its an error
			else {
				result = returnGuestlyDefault.ERROR;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			result = returnGuestlyDefault.ERROR;
		}
		
		String message_result = "";

		// The message field is optional, so when it is absent the message stays empty and the
		// result is unchanged.
		try {
			// get the 'message' field in the response message
			message_result = JSON_RESPONSE.getString("message");
		} catch (JSONException e) {
			//No return message 
		}

		// The sent fields and the raw reply are kept as text so HandleGuestlyRequestEndMessages
		// can log them when the request fails.
		return new GuestlyApiReturnClass(result, message_result, data.toString(), JSON_RESPONSE.toString());
	}
}
