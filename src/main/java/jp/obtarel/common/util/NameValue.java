/*
 * Immutable pair that JsonHelper.toUrlQuery collects so URLEncodedUtils.format can encode each
 * name and value.
 */
package jp.obtarel.common.util;

import org.apache.http.NameValuePair;

class NameValue implements NameValuePair
{
	private final String name;
	private final String value;
	
	public NameValue(String name, String value) 
	{
		this.name = name;
		this.value = value;
	}

	@Override
	public String getName() 
	{
		return name;
	}

	@Override
	public String getValue() {
		return value;
	}
}
