/*
 * Supplies the MD5, DES and checksum steps used on protocol frames. calcSumKey mixes
 * Params.innerKey with the MD5 of a login key and the MD5 of a 4-byte timestamp. calcDesKey takes
 * an 8-byte DES key from that sum, and calcChckSum combines the sum with the MD5 of a frame
 * header. Every derived key depends only on the timestamp and the login key, so equal inputs
 * always give equal keys. computeHash is a separate, lighter signature that it writes into the
 * packet itself.
 */
package com.soltera.business;

import com.soltera.params.Params;
import com.soltera.protocol.app.AppProtocal;

import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/** 
 * 加密组件类
 */
public class EncryVanhi {
	private static String TAG = "EncryVanhi";
	
	public static String innerStr = "INNER_STR_PLACEHOLDER";
	

    /**
     * 获取MD5加密组件
     * @param key  字符串
     * @return 返回的MD5HASH 字符串
     * @throws Exception
     */
    public static String getMD5HexStr(String key) throws Exception{
        MessageDigest md;
        // The caught exceptions are logged and rethrown unchanged, so callers still see the
        // original type.
        try {
            md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(key.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
        	Lol.e(TAG, "MD5: Exception caught: " + e.toString());
            throw e;
        } catch (UnsupportedEncodingException e) {
        	Lol.e(TAG, "MD5: Exception caught: " + e.toString());
            throw e;
        }
        byte[] md5 = md.digest();
        return ByteUtils.getHexString(md5);
    }


	/** 
	 * 获取MD5字节数组
	 * @param key
	 * @return MD5摘要字节数组
	 * @throws Exception 
	 */
    public static byte[] getMD5Array(String key) throws Exception{
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(key.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
        	Lol.e(TAG, "MD5: Exception caught: " + e.toString());
            throw e;
        } catch (UnsupportedEncodingException e) {
        	Lol.e(TAG, "MD5: Exception caught: " + e.toString());
            throw e;
        }
        byte[] md5 = md.digest();
        return md5;
    }

    
	/** 
	 * 获取MD5加密组件
	 * @param data 
	 * @return 返回的MD5HASH 字符串
	 * @throws NoSuchAlgorithmException 
	 */
    public static String getMD5HexStr(byte[] data) throws NoSuchAlgorithmException{
        MessageDigest md;
        // Raw bytes need no encoding step, so only a missing MD5 provider can be caught here.
        try {
            md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(data);
        } catch (NoSuchAlgorithmException e) {
        	Lol.e(TAG, "MD5: Exception caught: " + e.toString());
            throw e;
        }
        byte[] md5 = md.digest();
        return ByteUtils.getHexString(md5);
    }
	
	/** 
	 * 获取MD5字节数组
	 * @param data 
	 * @return MD5摘要字节数组
	 * @throws NoSuchAlgorithmException 
	 */
    public static byte[] getMD5Array(byte[] data) throws NoSuchAlgorithmException{
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(data);
        } catch (NoSuchAlgorithmException e) {
        	Lol.e(TAG, "MD5: Exception caught: " + e.toString());
            throw e;
        }
        byte[] md5 = md.digest();
        return md5;
    }
    
    
    /** 
     * 用DES加密数据 
     *  
     * @param key 
     * @param data 
     * @return 
     */  
    public static byte[] desEncrypto(byte[] key, byte[] data) throws Exception{  
        try {
            SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
            // DESKeySpec reads the first 8 bytes of key and throws if fewer are supplied.
            DESKeySpec dks = new DESKeySpec(key);  
            Key secretKey = factory.generateSecret(dks);

            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            // The key array is also the CBC IV, and DES needs an 8-byte IV, so key must be exactly
            // 8 bytes, as calcDesKey produces.
            IvParameterSpec iv = new IvParameterSpec(key);
            
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
            // PKCS5 padding always adds 1 to 8 bytes: a 20-byte input gives 24 bytes, and a
            // 16-byte input also gives 24.
            byte[] result = cipher.doFinal(data);
    		return result;  
		} catch (Exception e) {
			Lol.e(TAG, "DES: Exception caught："+e.toString());
			throw e;
		}
    }  
      
    /** 
     * 用DES解密数据 
     *  
     * @param key 
     * @param data 
     * @return 
     */  
    public static byte[] desDecrypto(byte[] key, byte[] data) throws Exception{  
        try {
            SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
            DESKeySpec dks = new DESKeySpec(key);  
            Key secretKey = factory.generateSecret(dks);
            
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            IvParameterSpec iv = new IvParameterSpec(key);

            // Decryption needs the same key bytes as encryption, which also act as the IV; a wrong
            // key or corrupted data usually shows up as a padding exception from doFinal.
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
            byte[] result = cipher.doFinal(data);  
    		return result;  
		} catch (Exception e) {
			Lol.e(TAG, "DES: Exception caught："+e.toString());
			throw e;
		}  
    }  
    
    /**
     * 生成Key
     * @param tstamp -时间戳秒值
     * @return
     * @throws Exception 
     */
    public static byte[] calcSumKey(long tstamp) throws Exception {
    	return calcSumKey(tstamp, Params.initKey);
    }

    /** The same with the login key given, so a frame can be tried under another key. */
    public static byte[] calcSumKey(long tstamp, String initKey) throws Exception {
    	// The output length follows Params.innerKey, but md51 and md52 are 16-byte digests read at
    	// the same index, and calcChckSum reads sumKey[15], so innerKey is expected to be 16
    	// bytes.
    	int sumLen = Params.innerKey.length;
    	byte[] sumKey = new byte[sumLen];
    	//时间戳
    	byte[] bTstamp = new byte[4]; 
    	// The timestamp is packed into 4 bytes before hashing, so a milliseconds value gives a
    	// different key than the seconds value.
    	ByteUtils.putUInt(bTstamp, tstamp, 0);
    	//生成MD5数字摘要
    	byte[] md51 = getMD5Array(initKey);
    	byte[] md52 = getMD5Array(bTstamp);
    	for (int i = 0; i < sumLen; i++) {
    		// Each byte is the sum of three unsigned bytes, at most 255*3 = 765, which putUByte
    		// stores into one byte.
    		int sum = ByteUtils.getUByte(Params.innerKey,i) +
    				ByteUtils.getUByte(md51, i) +
    				ByteUtils.getUByte(md52,i);
    		ByteUtils.putUByte(sumKey, sum, i);
    	}
    	
    	return sumKey;
    }
    
    /**带时间戳用于加密数据帧的密钥
     * @param tstamp -时间戳秒值
     * @return
     * @throws Exception 
     */
    public static byte[] calcDesKey(long tstamp) throws Exception {
    	return calcDesKey(tstamp, Params.initKey);
    }

    public static byte[] calcDesKey(long tstamp, String initKey) throws Exception {
    	byte[] desKey = new byte[8];
    	byte[] sumKey = calcSumKey(tstamp, initKey);
    	// desKey[0] is sumKey[5] and desKey[7] is sumKey[12], so sumKey must hold at least 13
    	// bytes.
    	for (int i = 0; i < 8; i++) {
    		desKey[i] = sumKey[i+5];
    	}
    	
    	return desKey;
    }
    
    
	/**
	 * 计算CHCK校验值
	 * @param protoHeader
	 * @param tstamp
	 * @return 校验值
	 * @throws Exception 
	 */
	public static long calcChckSum(byte[] protoHeader, long tstamp) throws Exception {
		return calcChckSum(protoHeader, tstamp, Params.initKey);
	}

	public static long calcChckSum(byte[] protoHeader, long tstamp, String initKey) throws Exception {
		byte[] chk = new byte[4];
		//生成SumKey
		byte[] sumKey = calcSumKey(tstamp, initKey);
	    //清零头部校验字段后产生头部md5摘要
		for (int i = 0; i < 4; i++) {
			// Bytes 13 to 16, the check field, are cleared in the caller's own array, so the
			// digest is the same whether the field was filled or not; read the received value
			// before calling.
			protoHeader[13+i]= 0;
		}
		// Only the fixed header is hashed; any bytes after it do not affect the check value.
		byte[] bHeader = ByteUtils.getSubArray(protoHeader, 0, AppProtocal.FixHeaderLen);
		byte[] bMD5 = getMD5Array(bHeader);
		
		byte[] tmp16 = new byte[sumKey.length];
		for (int i = 0; i < sumKey.length; i++) {
			int sum = ByteUtils.getUByte(bMD5, i) + ByteUtils.getUByte(sumKey, i);
			ByteUtils.putUByte(tmp16, sum, i);
		}
		
		// Takes bytes 0, 15, 7 and 8 of the per-byte sum, in that order, and reads them as one
		// unsigned 32-bit value, which is returned as a long.
		chk[0] = tmp16[0];
		chk[1] = tmp16[15];
		chk[2] = tmp16[7];
		chk[3] = tmp16[8];
		
		return ByteUtils.getUInt(chk,0);
	}
    
	
	
	/**
	 * 简单数据包签名
	 * @param data -需要加密算法的数据包，修改data会影响到源数据，所以需要注意使用副本
	 * @param key -数字签名算法密钥
	 * @return 写入签名后的data
	 */
	public static byte[] computeHash(byte[] data, byte[] key) {
//记录会话流水号，后续加密时使用
		byte[] bsn = new byte[2];
		// Only bsn[1], the value of data[5], enters the sums below; data[4] is copied but not
		// used.
		ByteUtils.copyArray(data, 4, bsn, 0, 2);
//清零MD5校验值
		   data[9] = 0;
		   data[8] = 0;
		   data[7] = 0;
		   data[6] = 0;
		   int tempsum;
//按4字节划分，从0字节开始每4字节循环相加
		byte[] columnSums = new byte[4];
		// Bytes 6 to 9 are zeroed first so that an old signature never counts. Column j then adds
		// every fourth byte starting at j: for a 10-byte packet, column 0 adds bytes 0, 4 and 8,
		// and column 3 adds bytes 3 and 7.
		for (int j = 0; j < 4; j++) {
			for (int i = j; i < data.length; i = i + 4) {
				//将columnSums看作无符号数
				tempsum = ByteUtils.getUByte(columnSums, j) + ByteUtils.getUByte(data, i);
				ByteUtils.putUByte(columnSums, tempsum, j);
			}
		}
		tempsum = ByteUtils.getUByte(columnSums, 0) + ByteUtils.getUByte(bsn,1) + 
				ByteUtils.getUByte(key, 0);
		   // Each byte adds its column sum, bsn[1] and one key byte, so key needs at least 4
		   // bytes. Bytes 7 to 9 also add the byte written just before them, so bytes 6 to 9 must
		   // be written in order.
		   ByteUtils.putUByte(data, tempsum, 6);
		   
		tempsum =  ByteUtils.getUByte(columnSums, 1) + ByteUtils.getUByte(bsn,1) + 
				ByteUtils.getUByte(key, 1) + ByteUtils.getUByte(data, 6);
		   ByteUtils.putUByte(data, tempsum, 7);
		   
		tempsum = ByteUtils.getUByte(columnSums, 2) + ByteUtils.getUByte(bsn,1) + 
				ByteUtils.getUByte(key, 2) + ByteUtils.getUByte(data, 7);
		   ByteUtils.putUByte(data, tempsum, 8);
		   
		tempsum = ByteUtils.getUByte(columnSums, 3) + ByteUtils.getUByte(bsn,1) + 
				ByteUtils.getUByte(key, 3) + ByteUtils.getUByte(data, 8);
		   ByteUtils.putUByte(data, tempsum, 9);
		  
		   // Returns the same array it was given, now carrying the signature.
		   return data;

	}
}
