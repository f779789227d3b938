/*
 * Keeps an ordered list of discovered cameras, each stored as a map holding MAC, name and id under
 * fixed keys, and refuses a second entry whose MAC matches one already stored. AddCamera runs the
 * duplicate check before inserting, findMacById looks an entry up by id, getItemContent reads by
 * position, and ClearAll empties the list so it can be refilled.
 */
package com.example.camcorder2.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchCameraList {
    private List<Map<String, Object>> listItems = null;
    public SearchCameraList() {
        listItems = new ArrayList<Map<String, Object>>();
    }
    public int getCount() {
        return listItems == null ? 0 : listItems.size();
    }
    /**
     * Returns true when the camera was stored and false when its MAC was already present, in which
     * case the list is unchanged; name and id are not checked, so two entries may share an id.
     */
    public boolean AddCamera(String mac, String name, String id)
    {
        boolean flag = true;
        if(CheckCameraMac(mac))
        {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("camera_mac", mac);
            map.put("camera_name", name);
            map.put("cameraid", id);
            listItems.add(map);
        }
        else
        {
            flag = false;
        }
        return flag;
    }

    /**
     * 用于判断该Camera的MAC地址是否已经存在于列表中
     *
     * @param sz_mac
     *            camera设备MAC地址
     * @return true 不存在(可添加) false 存在(不可添加)
     */
    private boolean CheckCameraMac(String sz_mac) {
        int len = listItems.size();
        for (int i = 0; i < len; i++) {
            // The MAC comparison is case-sensitive, unlike the id lookup below, so "AA" and "aa"
            // count as different cameras.
            String temp_mac = (String) listItems.get(i).get("camera_mac");
            if (sz_mac.equals(temp_mac)) {
                return false;
            }
        }
        return true;
    }

    public String findMacById(String szId)
    {
        boolean flag = (listItems == null) | (listItems.size() == 0);
        if(flag)
            return null;
        int length = listItems.size();
        for(int  i = 0;i < length ;i++)
        {
            // The id match ignores case, so searching "cam1" finds an entry stored as "CAM1"; the
            // first match in insertion order wins.
            String id = (String)listItems.get(i).get("cameraid");
            if(szId.equalsIgnoreCase(id))
                return (String)listItems.get(i).get("camera_mac");
        }
        return null;
    }
    public Map<String, Object> getItemContent(int position) {
        // A position at or past the end yields null rather than an exception; the map returned is
        // the stored one, so changes to it alter the list.
        if(position >= listItems.size())
            return null;
        else
            return listItems.get(position);
    }

    public void ClearAll()
    {
        listItems.clear();
    }
}
