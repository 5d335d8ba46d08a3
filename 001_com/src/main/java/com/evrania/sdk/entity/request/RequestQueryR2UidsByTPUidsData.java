/*
 * Collects a set of third-party user ids and a third-party type, and writes them into the
 * inherited myJson request body. The ids go under "openid" as a JSON array, and the type goes
 * under "openType". The array fills when setThirdPartyUserIds runs, and setMyDataIntoJson reads it
 * and the type when the base class asks for the body.
 */
package com.evrania.sdk.entity.request;

import android.content.Context;

import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;

public class RequestQueryR2UidsByTPUidsData extends RequestData{

	/**
	 * Ids are only ever appended and never cleared, so calling the setter twice sends both sets.
	 */
	private JSONArray thirdPartyIdsJsonArray = new JSONArray();	
	private static final String _THIRD_PARTY_USER_IDS_ = "openid";
	public String getThirdPartyUserIds() {
		return thirdPartyIdsJsonArray.toString();
	}
	/**
	 * A null or empty set leaves the array unchanged; array order follows the set's iteration
	 * order, which HashSet does not fix.
	 */
	public void setThirdPartyUserIds(HashSet<String> tpids) {
		if(tpids!=null && tpids.size()>0){
			Iterator<String> it = tpids.iterator();
			if(it!=null)
			{
				while(it.hasNext())
				{
					thirdPartyIdsJsonArray.put(it.next());
				}
			}
		}
	}
	
	private static final String _THIRD_PARTY_TYPE_ = "openType";
	private String thirdPartyType = "";	
	public String getThirdPartyType() {
		return thirdPartyType;
	}
	public void setThirdPartyType(String thirdPartyType) {
		this.thirdPartyType = thirdPartyType;
	}
	public RequestQueryR2UidsByTPUidsData(Context context) {
		super(context);		
	}
	
	public RequestQueryR2UidsByTPUidsData(Context context,HashSet<String> tpids,String thirdPartyType) {
		super(context);				
		this.setThirdPartyUserIds(tpids);
		this.setThirdPartyType(thirdPartyType);
	}
	
	@Override
	public void setMyDataIntoJson() {
		// Each put has its own try, so a failure writing the type still lets the ids be written;
		// the type is put even when it is the default empty string.
		if(myJson!=null){
			try {
				myJson.put(_THIRD_PARTY_TYPE_, this.thirdPartyType);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				myJson.put(_THIRD_PARTY_USER_IDS_, this.thirdPartyIdsJsonArray);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
