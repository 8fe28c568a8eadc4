/*
 * Single-callback contract: implementers receive a ResponseEntry through getResult.
 */
package com.weltabex.model;

public interface BaseMessage
{
    public void getResult(ResponseEntry resultEntry);
}
