/*
 * Serializable root for reading payloads; since it has no fields of its own, clone just returns a
 * new empty instance.
 */
package com.soltera.objects;

import java.io.Serializable;

public class HistoryDataBase implements Serializable
{
	private static final long serialVersionUID = 1L;

    @Override
    public HistoryDataBase clone()
    {
        HistoryDataBase gdata = new HistoryDataBase();

        return gdata;
    }
}
