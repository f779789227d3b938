/*
 * Pairs a CustomBufferHead with a raw byte array; neither is set here.
 */
package com.example.camcorder2.utils;

public class CustomBufferData 
{
    public CustomBufferHead head;
	public byte[] data; 
}
