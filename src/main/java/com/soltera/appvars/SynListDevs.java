/*
 * Keeps the app's shared device registry in one static synchronized list and offers lookup,
 * update, add and remove operations on it. Every method locks on the list itself for the whole
 * scan, so lookups and updates made from different threads never interleave. Readers that return
 * devices hand back the results of Devices.clone(), while the update methods change the stored
 * objects in place. The list-merge methods and updateDevByLanInfo also open or close the LAN
 * channel of each device, depending on whether the device's AP MAC matches Params.apMAC. State is
 * shared through Params.apMAC, Params.netServices and Params.observableAppCmd.
 */
package com.soltera.appvars;

import com.example.camcorder2.utils.CameraInfo;
import com.soltera.business.Lol;
import com.soltera.business.Utils;
import com.soltera.devices.DevTypeFF;
import com.soltera.devices.Devices;
import com.soltera.network.LanInfo;
import com.soltera.objects.DevExtraInfo;
import com.soltera.params.Params;
import com.soltera.protocol.app.AppCmd43;
import com.soltera.protocol.json.AppCmdJson67;
import com.soltera.protocol.udpserv.UdpCmdNo01;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.jboss.netty.channel.Channel;

public class SynListDevs {
	private static final String TAG = "SynListDevs";
	/**
	 * Single shared store for all methods; iteration over a synchronizedList must be guarded by
	 * locking on the list, which is why every scan below sits in synchronized(devList).
	 */
	private static List<Devices> devList = Collections.synchronizedList(new ArrayList<Devices>());
	public SynListDevs(){		
	}
	
    public static boolean isDevListNullOrEmpty() {
    	synchronized(devList)
    	{
    		if((devList == null ) || (devList.size() < 1))
    			return true;
    	    else
    	        return false;
    	}
    }
    
    public static void clearDevList() {
        synchronized(devList) {
            if(devList == null)
                devList = new java.util.ArrayList<Devices>();
            else
                devList.clear();
        }
    }
    
    /**
     * Builds a fresh list of clones, so callers can read or iterate the result without holding the
     * lock; an empty store yields an empty list, never null.
     */
    public static ArrayList<Devices> getClone() {
    	synchronized(devList) {
    		ArrayList<Devices> result = new ArrayList<Devices>();
    		if((devList != null) && (devList.size() > 0)) {
    			Iterator<Devices> it = devList.iterator();
    			while(it.hasNext()) {
    				Devices dev = it.next().clone();
    				result.add(dev);
    			}		
    			return result;
    		} else {
    			return result;
    		}
    	}
    }
    
    /**
     * Same as getClone but keeps only devices whose isCtrlCenter() is true; the test runs on the
     * stored object and only matches are cloned.
     */
    public static ArrayList<Devices> getCtrlCentersClone(){
    	synchronized(devList) {
    		ArrayList<Devices> result = new ArrayList<Devices>();
    		if((devList != null) && (devList.size() > 0)) {
    			Iterator<Devices> it = devList.iterator();
    			while(it.hasNext()) {
    				Devices dev = it.next();
    				if(dev.isCtrlCenter())
    					result.add(dev.clone());
    			}		
    			return result;
    		} else {
    			return result;
    		}
    	}    	    	
    }
    
    /**
     * Returns a clone of the first device whose id equals the given id ignoring case, or null when
     * id is null, nothing matches or the list is empty.
     */
    public static Devices getDevCloneById(String id){
    	synchronized(devList){
    		Devices result = null;    	
    		if((id != null) && (devList != null) && (devList.size() > 0)) {
    			Iterator<Devices> it = devList.iterator();
    			while(it.hasNext()) {
    				Devices dev = it.next();
    				if((dev.getId() != null) && dev.getId().equalsIgnoreCase(id)) {    					
    					result = dev.clone();
    					break;
    				}    				    				
    			}		    			
    		}
    		return result;
    	}    	    	
    }
    
    /**
     * Matches on the LAN channel id; devices without LanInfo are skipped, and the first match is
     * cloned and returned.
     */
    public static Devices getDevCloneByChId(int chId){
    	synchronized(devList) {
    		if((devList != null) && (devList.size() > 0)) {
    			Iterator<Devices> it = devList.iterator();
    			while(it.hasNext()) {
    				Devices dev = it.next();
    				LanInfo li = dev.getLaninfo();
    				if((li != null) && (li.getChannelId() == chId))
    					return dev.clone();
    			}		
    			return null;
    		} else {
    			return null;
    		}
    	}    	    	
    }
    
    /**
     * Clears the key on every device whose LanInfo has this channel id; there is no break, so
     * duplicates sharing a channel id are all cleared.
     */
    public static void setKeyNullByChId(int chId){
    	synchronized(devList) {
    		if((devList != null) && (devList.size() > 0)) {
    			Iterator<Devices> it = devList.iterator();
    			while(it.hasNext()) {
    				Devices dev = it.next();
    				LanInfo li = dev.getLaninfo();
    				if((li != null) && (li.getChannelId() == chId))
    					li.setDevKey(null);
    			}		
    			
    		}
    	}    	
    }

    /**
     * Like setKeyNullByChId, the key is stored on all matching LanInfo objects; the array
     * reference itself is stored.
     */
    public static void setKeyByChId(int chId, byte[] key){
    	synchronized(devList) {
    		if((devList != null) && (devList.size() > 0)) {
    			Iterator<Devices> it = devList.iterator();
    			while(it.hasNext()) {
    				Devices dev = it.next();
    				LanInfo li = dev.getLaninfo();
    				if((li != null) && (li.getChannelId() == chId))
    					li.setDevKey(key);
    			}		
    		}
    	}    	    	
    } 
    
    /**
     * Unlike the clone getters, this returns the stored key array of the first match directly, or
     * null when no device has that channel id.
     */
    public static byte[] getKeyByChId(int chId){		
    	synchronized(devList){
    		if((devList != null) && (devList.size() > 0)) {
    			Iterator<Devices> it = devList.iterator();
    			while(it.hasNext()) {
    				Devices dev = it.next();
    				LanInfo li = dev.getLaninfo();
    				if((li != null) && (li.getChannelId() == chId))
    					return li.getDevKey();
    			}
    			return null;
    		} else {
    			return null;
    		}
    	}
    }
    
    /**
     * Only devices whose getType() is 255 are cast to DevTypeFF and compared by serial number; the
     * first match's password is returned, and "" when none match.
     */
    public static String getCamPassByDid(String did){
    	String result = "";	    	
    	synchronized(devList){
    		if((devList != null) && (devList.size() > 0)) {
    			Iterator<Devices> it = devList.iterator();
    			while(it.hasNext()) {
    				Devices dev = it.next();
    				if(dev.getType() == 255){
    					DevTypeFF tff = (DevTypeFF) dev;
    					if(tff.getSn().equalsIgnoreCase(did)){
    						result = tff.getPwd();
    						break;
    					}
    				}
    			}			
    		}
    		return result;
    	}
    	
    }
    
    /**
     * Sets the stat on every type-255 device whose serial matches ignoring case; no break, so all
     * duplicates are updated.
     */
    public static void updateCamStat(String did, int stat){		
    	synchronized(devList){
    		if((devList != null) && (devList.size() > 0)) {
    			Iterator<Devices> it = devList.iterator();
    			while(it.hasNext()) {
    				Devices dev = it.next();
    				if(dev.getType() == 255){
    					DevTypeFF tff = (DevTypeFF) dev;
    					if(tff.getSn().equalsIgnoreCase(did)){
    						tff.setPppStat(stat);    					
    					}
    				}
    			}			
    		}
    	}
    }
    
    /**
     * Builds one CameraInfo per type-255 device; did, user and pass are only copied when non-null
     * and non-empty, otherwise they keep CameraInfo's defaults, while stat is always copied.
     */
    public static List<CameraInfo> getCamInfoList() {
    	List<CameraInfo> svList = new ArrayList<CameraInfo>();
    	synchronized(devList){
    		if((devList != null) && (devList.size() > 0)) {
    			Iterator<Devices> it = devList.iterator();
    			while(it.hasNext()) {
    				Devices dev = it.next();
    				if(dev.getType() == 255){
    					DevTypeFF tff = (DevTypeFF) dev;
        				CameraInfo sv = new CameraInfo();
        				String s = tff.getSn();
        				if(s != null && s.length() > 0)
        					sv.did = s;
        				s = tff.getUsr();
        				if(s != null && s.length() > 0)
        					sv.user = s;
        				s = tff.getPwd();
        				if(s != null && s.length() > 0)
        					sv.pass = s;
        				sv.stat = tff.getPppStat();
        				svList.add(sv);	
    					
    				}
    			}			
    		}
    		return svList;
    	}
    	
    }
    
    /**
     * Rebinds matching devices to a new channel and replaces their channel id with ch.getId(), so
     * later lookups must use the new id; ch must not be null or getId() throws.
     */
    public static void setChannelByChId(int chId, Channel ch){    	
    	synchronized(devList){
    		if((devList != null) && (devList.size() > 0)) {	        
    			Iterator<Devices> it = devList.iterator();
    			while(it.hasNext()) {
    				Devices dev = it.next();
    				LanInfo li = dev.getLaninfo();
    				if((li != null) && (li.getChannelId() == chId)){
    					li.setChannel(ch);
    					li.setChannelId(ch.getId());
    				}
    			}		
    			
    		}
    	}
    }
    
    /**
     * Ignores a null device or id; only the first stored device with the same id ignoring case
     * gets updateExtaByDev.
     */
    public static void updateNameByDev(Devices newDev){
    	if((newDev == null) || (newDev.getId() == null))
    		return;
    	synchronized(devList){
    		if((devList != null) && (devList.size() > 0)) {
    			Iterator<Devices> it = devList.iterator();
    			while(it.hasNext()){
    				Devices dev = it.next();
    				if((dev.getId() != null) && dev.getId().equalsIgnoreCase(newDev.getId())){
    					dev.updateExtaByDev(newDev);
    					break;
    				}
    			}			
    			
    		}
    	}
    }
    
    /**
     * Copies stats and online state from newDev onto the first stored device with the same id.
     */
    public static void updateStatsByDev(Devices newDev){
    	if((newDev == null) || (newDev.getId() == null))
    		return;
    	synchronized(devList){
    		if((devList != null) && (devList.size() > 0)) {
    			Iterator<Devices> it = devList.iterator();
    			while(it.hasNext()){
    				Devices dev = it.next();
    				if((dev.getId() != null) && dev.getId().equalsIgnoreCase(newDev.getId())){
    					dev.updateStatsByDev(newDev);
    					dev.setOnline(newDev.isOnline());
    					break;
    				}
    			}			
    			
    		}
    	}    	    	
    }

    /**
     * Merges a status snapshot: each incoming device is matched against the stored list, and
     * incoming devices with no stored match are ignored rather than added.
     */
    public static void updateStatsByList(ArrayList<Devices> list) {
    	if((list == null || list.size() < 1))
    		return;

    	synchronized(devList) {
    		Iterator<Devices> oldDevIt = devList.iterator();
    		Iterator<Devices> newDevIt = list.iterator();
    		while(newDevIt.hasNext()) {
    			Devices nDev = newDevIt.next();
    			while(oldDevIt.hasNext()) {
    				Devices oDev = oldDevIt.next();
    				if(nDev.getId().equalsIgnoreCase(oDev.getId())){
						oDev.updateStatsByDev(nDev);
						oDev.setOnline(nDev.isOnline());
						// settingLanInfo detaches the old LanInfo from oDev and returns the one to
						// keep, so it must be put back with setLaninfo right away.
						LanInfo li = settingLanInfo(oDev, nDev);						
						oDev.setLaninfo(li);
						
						// 控制中心离线时，复位其下属设备
						if(oDev.isCtrlCenter() && !oDev.isOnline()) {
							// A second full scan of the same list is allowed here because it only
							// reads and resets; every device whose pid equals the offline center's
							// id ignoring case is reset.
							Iterator<Devices> iter = devList.iterator();
							while(iter.hasNext()) {
								Devices d24G = iter.next();
								if((d24G.getPid() != null) && d24G.getPid().equalsIgnoreCase(oDev.getId()))
									d24G.reset();
							}
						}
						
						break;
					}    				
    			}    				    				
    			// Restarts the stored-list scan so the next incoming device is compared against
    			// every stored device from the beginning.
    			oldDevIt = devList.iterator();
			}
			
		}
    }
    
    /**
     * A null list is ignored. WAN data is treated as the full device set: stored devices missing
     * from it are dropped and new ones added. Other data only updates online state of devices
     * already stored.
     */
    public static void updateAllInfoByList(List<Devices> newDevList, boolean isWanData) {
    	if(newDevList == null)
    		return;
    	
    	synchronized(devList) {
    		if(isWanData) {
    			// 删除新列表中已不存在的设备
    			Iterator<Devices> oldDevIt = devList.iterator();
    			Iterator<Devices> newDevIt = newDevList.iterator();
    			while(oldDevIt.hasNext()) {
    				Devices dev = oldDevIt.next();
    				boolean isFound = false;
    				while(newDevIt.hasNext()) {
    					Devices newDev = newDevIt.next();
    					if(dev.getId().equalsIgnoreCase(newDev.getId())) {
    						isFound = true;
    						break;
    					}
    				}
    				if(!isFound) {
    					if(dev.getLaninfo() != null && dev.getLaninfo().getChannel() != null)
    						dev.getLaninfo().getChannel().close();
    					oldDevIt.remove();
    				}
    				// The inner iterator is used up after each stored device, so it is recreated
    				// for the next one.
    				newDevIt = newDevList.iterator();
    			}	    		
    			
    			// Devices that are new are collected here and appended after the loop, because
    			// adding to devList while oldDevIt2 iterates it would invalidate that iterator.
    			List<Devices> needAddList = new ArrayList<Devices>();
    			Iterator<Devices> oldDevIt2 = devList.iterator();
    			Iterator<Devices> newDevIt2 = newDevList.iterator();
    			while(newDevIt2.hasNext()) {
    				Devices nDev = newDevIt2.next();
    				boolean isFound = false;
    				while(oldDevIt2.hasNext()){
    					Devices oDev = oldDevIt2.next();
    					if(nDev.getId().equalsIgnoreCase(oDev.getId())){
    						isFound = true;
    						// settingLanInfo runs before updateAllInfoByDev, so it reads oDev's
    						// net info as it stood before this update; its detached LanInfo is
    						// reattached on the next lines.
    						LanInfo li = settingLanInfo(oDev, nDev);
    						oDev.updateAllInfoByDev(nDev);
    						oDev.setLaninfo(li);    
    						if(!oDev.isOnline()) {
    							oDev.reset();
    						}
    						break;
    					}
    				}
    				
    				if(!isFound) {
    					// A new device has no old state, so settingLanInfo only opens a channel
    					// when its AP MAC equals Params.apMAC; the clone, not the caller's object,
    					// is stored.
    					LanInfo li = settingLanInfo(null, nDev);					
    					Devices myN = nDev.clone();
    					myN.setLaninfo(li);
    					needAddList.add(myN);
    				}
    				oldDevIt2 = devList.iterator();
    			}
    			devList.addAll(needAddList);
    		} else if(newDevList.size() != 0) {
    			Iterator<Devices> newDevIt = newDevList.iterator();
    			while(newDevIt.hasNext()) {
    				Devices nDev = newDevIt.next();
    				Iterator<Devices> oldDevIt = devList.iterator();
    				while(oldDevIt.hasNext()) {
    					Devices oDev = oldDevIt.next();
    					if(oDev.getId().equalsIgnoreCase(nDev.getId())) {
    						if(nDev.isOnline()) {
    							oDev.updateStatsByDev(nDev);
    							oDev.setOnline(true);
    						} else {
    							oDev.setOnline(false);
    							oDev.reset();
    						}
    						break;
    					}
    				}
    			}
    		}
    	}
    }
    
    /**
     * Decides the LanInfo a device should have after new server data and returns it; when oDev is
     * given, its LanInfo is set to null first, so the caller must store the result back on oDev.
     */
    private static LanInfo settingLanInfo(Devices oDev, Devices nDev) {
    	LanInfo oLanInfo = null;
    	DevExtraInfo nNetInfo = nDev.getNetinfo();
    	// No net info in the new data: an existing device loses both LanInfo and net info and any
    	// open channel is closed; a new device gets null.
    	if(nNetInfo == null) {
    		if(oDev == null)
    			return null;
    		
    		oLanInfo = oDev.getLaninfo();
    		oDev.setLaninfo(null);
    		
    		oDev.setNetinfo(null);
    		
    		if(oLanInfo != null) {
    			Lol.i(TAG, "从服务器获取的最新信息中不含网络信息，,删除连接!");
    			if(oLanInfo.getChannel() != null && oLanInfo.getChannel().isOpen())
    				oLanInfo.getChannel().close();
    		}    		
    		return null;
    	}
    	
    	// New device: a channel to the device IP and LAN port is opened only on the same AP MAC;
    	// makeLanChannel may return null, in which case the channel id is left unset.
    	if(oDev == null) {
    		if(nNetInfo.getApmac().equalsIgnoreCase(Params.apMAC)){
    			Lol.i(TAG, "同一路由,新建连接：" + nDev.getId() + ": devApmac" + nNetInfo.getApmac() + ", AppApmac:" + Params.apMAC);
    			oLanInfo = new LanInfo();    					
				InetSocketAddress inet = new InetSocketAddress(nNetInfo.getDevip(), nDev.getLanPort());    						
				Channel ch = Params.netServices.makeLanChannel(inet);
				oLanInfo.setChannel(ch);
				if(ch != null){
					oLanInfo.setChannelId(ch.getId());
				}
    		}
    		return oLanInfo;
    	}
    	
    	// Existing device with net info. Example: old and new AP MAC both equal Params.apMAC and a
    	// LanInfo exists, so the same LanInfo is returned unchanged.
    	oLanInfo = oDev.getLaninfo();
		oDev.setLaninfo(null);
		DevExtraInfo oNetInfo = oDev.getNetinfo();
		
		// 判断当前设备和手机APP是不是在同一路由下，如果不是，删除指定设备的连接。
		if(nNetInfo.getApmac().equalsIgnoreCase(Params.apMAC)) {
			if(oLanInfo == null) {
				Lol.i(TAG, "同一路由,新建连接：" + nDev.getId() + ": devApmac" + nNetInfo.getApmac() + ", AppApmac:" + Params.apMAC);
				oLanInfo = new LanInfo();				
				InetSocketAddress inet = new InetSocketAddress(nNetInfo.getDevip(), nDev.getLanPort());						
				Channel ch = Params.netServices.makeLanChannel(inet);
				oLanInfo.setChannel(ch);
				if(ch != null){
					oLanInfo.setChannelId(ch.getId());
				}
			} else {
				// A LanInfo exists but the stored net info is null or on another AP, so the old
				// channel is closed and a new one opened to the new IP.
				if((oNetInfo != null) && oNetInfo.getApmac().equalsIgnoreCase(Params.apMAC)) {
					// 维持原连接不变；	
				} else {
					// 原来的路由非当前设备所在路由，但新的路由中存在当前设备，尝试连接；
					if(oLanInfo.getChannel() != null && oLanInfo.getChannel().isOpen()) {
						// 删除原连接；
						oLanInfo.getChannel().close();
					}
					oLanInfo = new LanInfo();
					// 新建连接；
					InetSocketAddress inet = new InetSocketAddress(nNetInfo.getDevip(), nDev.getLanPort());
					Channel ch = Params.netServices.makeLanChannel(inet);
					oLanInfo.setChannel(ch);
					if(ch != null){
						oLanInfo.setChannelId(ch.getId());
					}
				}				
			}
			
		} else {
			// Device is on a different AP than the app: any open channel is closed and null is
			// returned, so the device ends up without LanInfo.
			if(oLanInfo != null) {
				Lol.i(TAG, "不同路由,删除连接：" + nDev.getId() + ": devApmac" + nNetInfo.getApmac() + ", AppApmac:" + Params.apMAC);
				if(oLanInfo.getChannel() != null && oLanInfo.getChannel().isOpen())
					oLanInfo.getChannel().close();
				oLanInfo = null;
			}			
		}
		return oLanInfo;
    }
    
    
    /**
     * Applies a UDP discovery packet to an already stored device, using the same channel rules as
     * settingLanInfo, but builds net info from the packet and stores it itself; packets for
     * unknown devices only produce the log line.
     */
    public static void updateDevByLanInfo(UdpCmdNo01 cmd01){
    	Lol.i(TAG, "Cmd01内容：设备IP:" + cmd01.getDevIp() + ",设备MAC:" + cmd01.getDevMac()
    			+ ",ApMAC:" + cmd01.getApMac() + ",设备类型:" + cmd01.getDevType() + ",控制中心:" + cmd01.getIsCenter());
    	    	
    	synchronized(devList){
    		// The lookup id is "00" followed by the packet's device MAC; the net info id below
    		// upper-cases the MAC, while this lookup string does not.
    		Devices oDev = Utils.getDevPtrFromList(devList, "00" + cmd01.getDevMac());
    		if(oDev != null){    		
    			Lol.i(TAG, "找到设备列表中相应设备，使用UDP数据包内容更新。");
    			LanInfo oLanInfo = oDev.getLaninfo();
        		oDev.setLaninfo(null);
        		DevExtraInfo oNetInfo = oDev.getNetinfo();
        		DevExtraInfo nNetInfo = new DevExtraInfo();
        		nNetInfo.setDevip(cmd01.getDevIp());
        		nNetInfo.setApmac(cmd01.getApMac());        			
        		nNetInfo.setId("00" + cmd01.getDevMac().toUpperCase());
        		nNetInfo.setIscenter(cmd01.getIsCenter());
        	
        		if(nNetInfo.getApmac().equalsIgnoreCase(Params.apMAC)) { // 同一个路由
        			if(oLanInfo == null){ // 增加		
        				Lol.w(TAG, "同一路由,新建连接：" + oDev.getId() + ": devApmac" + nNetInfo.getApmac() + ", AppApmac:" + Params.apMAC);
        				oLanInfo = new LanInfo();
        				// 新建连接；
        				InetSocketAddress inet = new InetSocketAddress(nNetInfo.getDevip(), oDev.getLanPort());
        				Channel ch = Params.netServices.makeLanChannel(inet);
        				oLanInfo.setChannel(ch);
        				if(ch != null)
        					oLanInfo.setChannelId(ch.getId());
        			} else {
        				if((oNetInfo != null) && oNetInfo.getApmac().equalsIgnoreCase(Params.apMAC)) {
        					// 维持原连接不变；
        				} else {
        					// 删除原来的连接，新增连接；
        					Lol.w(TAG, "同一路由,撤销之前连接：" + oDev.getId() + ": 原Apmac" + (oNetInfo == null ? null : oNetInfo.getApmac()) + ", 现Apmac:" + nNetInfo.getApmac());
        					if(oLanInfo.getChannel() != null && oLanInfo.getChannel().isOpen())
        						oLanInfo.getChannel().close();
            				oLanInfo = new LanInfo();
            				
            				InetSocketAddress inet = new InetSocketAddress(nNetInfo.getDevip(), oDev.getLanPort());
    						Channel ch = Params.netServices.makeLanChannel(inet);
    						oLanInfo.setChannel(ch);
    						if(ch != null)
    							oLanInfo.setChannelId(ch.getId());
        				}
        			}					
        		} else {
        			// 删除原来的连接；
        			if(oLanInfo != null) {
        				Lol.i(TAG, "不同路由,删除连接：" + oDev.getId() + ": devApmac" + nNetInfo.getApmac() + ", AppApmac:" + Params.apMAC);
        				if(oLanInfo.getChannel() != null && oLanInfo.getChannel().isOpen())
        					oLanInfo.getChannel().close();
        				oLanInfo = null;
        			}                    			
            						
        		}
        		
        		// Net info and LanInfo are stored only after the channel decision, then an
        		// AppCmd43 is published so observers learn the device changed.
        		oDev.setNetinfo(nNetInfo);
        		oDev.setLaninfo(oLanInfo);
        		Params.observableAppCmd.setAppCmd(new AppCmd43());
    		}
    	}
    }
    
    /**
     * Adds the given object itself without a duplicate-id check; a null device is ignored.
     */
    public static void appendDev(Devices newDev){
    	if(newDev == null)
    		return;
    	synchronized(devList){
			if(devList == null)
				devList = new java.util.ArrayList<Devices>();
			devList.add(newDev);
    	}
    }
    
    public static void removeDevById(String id){
        if(id == null)
                return;
        synchronized(devList) {
                Iterator<Devices> it = devList.iterator();
                while(it.hasNext()) {
                        Devices oDev = it.next();
                        // Ids not starting with "00" remove just the first matching device; ids
                        // starting with "00" scan the whole list and also remove every device
                        // whose pid equals that id, e.g. "00AB" removes "00ab" and all children
                        // with pid "00AB".
                        if(!id.startsWith("00")) { // 移除单个设备；
                                if(oDev.getId().equalsIgnoreCase(id)) {
                                        it.remove();
                                        break;
                                }
                        } else { // 移除控制中心及其下属设备；
                                if(oDev.getId().equalsIgnoreCase(id)) {
                                        it.remove();
                                } else if((oDev.getPid() != null) && oDev.getPid().equalsIgnoreCase(id)) {
                                        it.remove();
                                }
                        }
                }    			
        }
}
    
    /**
     * Ignores a null command or id; the first stored device whose id matches ignoring case takes
     * the extra info from j67.
     */
    public static void updateDevExtra(AppCmdJson67 j67){
    	if((j67 == null) || (j67.getId() == null))
    		return;
    	String id = j67.getId();
    	synchronized(devList){
    		Iterator<Devices> it = devList.iterator();
    		while(it.hasNext()){
    			Devices dev = it.next();
    			if(dev.getId().equalsIgnoreCase(id)){
    				dev.setExtraFromInfo(j67);
    				break;
    			}
    		}
    	}
    	
    }
    
    /**
     * Calls getExtraInfo on every stored device while the list lock is held.
     */
    public static void getExtraInfos(){
    	synchronized(devList){
    		Iterator<Devices> it = devList.iterator();
    		while(it.hasNext()){
    			Devices dev = it.next();
    			dev.getExtraInfo();
    		}
    	}
    }
}
