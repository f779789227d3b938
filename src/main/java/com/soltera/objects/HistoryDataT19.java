/*
 * Reading payload with no fields of its own; clone returns a new empty HistoryDataT19.
 */
package com.soltera.objects;

public class HistoryDataT19 extends HistoryDataBase
{
	private static final long serialVersionUID = 1L;
    @Override
    public HistoryDataT19 clone()
    {
        HistoryDataT19 gdata = new HistoryDataT19();

        return gdata;
    }
}
