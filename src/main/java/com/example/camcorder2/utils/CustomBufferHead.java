/*
 * Two public int fields, startcode and length, with no checks between them.
 */
package com.example.camcorder2.utils;

public class CustomBufferHead 
{
	public int startcode;
    public int length;
}
