/*
 * Holds one country code string in a public field, contryCode, which starts empty and can also be
 * read and written through its getter and setter.
 */
package com.weltabex.model;

public class CountryCodeEntry implements BaseMessage
{
    public String contryCode;

    public CountryCodeEntry()
    {
        contryCode = "";
    }

    public String getContryCode()
    {
        return contryCode;
    }

    public void setContryCode(String contryCode)
    {
        this.contryCode = contryCode;
    }

    @Override public void getResult(ResponseEntry resultEntry)
    {

    }
}
