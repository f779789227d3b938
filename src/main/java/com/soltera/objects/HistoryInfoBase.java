/*
 * Serializable info payload with no fields; clone just returns a fresh instance, which
 * App65JsonBase uses when copying.
 */
package com.soltera.objects;

import java.io.Serializable;

public class HistoryInfoBase implements Serializable
{
	private static final long serialVersionUID = 1L;
    @Override
    public HistoryInfoBase clone()
    {
        HistoryInfoBase gdata = new HistoryInfoBase();

        return gdata;
    }
}
