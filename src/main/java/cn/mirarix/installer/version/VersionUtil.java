/*
 * Converts a ProductInfo to and from the masked bytes of a version file. The text "product
 * version" is encoded as UTF-8, and every byte is XORed with XOR_BYTE, which the same XOR undoes.
 * fromFile just collects a file's bytes for fromBytes.
 */
package cn.mirarix.installer.version;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class VersionUtil {
	private static final byte XOR_BYTE= (byte) 0x75;

	public static byte[] toBytes(ProductInfo pi){
		String result = pi.getProduct() + " " + pi.getVersion();
		try {
			byte[] bytes = result.getBytes("UTF-8");
			for(int i=0;i<bytes.length;i++){
				// XOR is its own inverse, so fromBytes reverses this; for example, 'A' (0x41)
				// becomes 0x34.
				bytes[i] = (byte) (bytes[i] ^ XOR_BYTE);
			}
			return bytes;
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}
	
	public static ProductInfo fromFile(String filename){
		try {
			InputStream in = new FileInputStream(filename);
			ArrayList<Byte> bytes = new ArrayList<Byte>();
			int count = 0; 
			byte []buff = new byte[64];
			// Only the first count bytes of each 64-byte read are valid.
			while( ( count = in.read(buff) )!= -1 ){
				for(int i=0;i<count;i++){
					bytes.add(buff[i]);
				}
			}
			in.close();
			return fromBytes(bytes.toArray(new Byte[bytes.size()]));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static ProductInfo fromBytes(Byte[]bytes){
		byte[] charBytes = new byte[bytes.length];
		for(int index = 0;index< bytes.length;index++){
			charBytes[index] = (byte) (bytes[index] ^ XOR_BYTE);
		}
		try {
			String result = new String(charBytes, "UTF-8");
			// The text is split at the first space, so "App 1.0 beta" gives product "App" and
			// version "1.0 beta"; text with no space yields null.
			int pos = result.indexOf(' ');
			if( pos == -1 ){
				return null;
			}
			ProductInfo pi = new ProductInfo();
			pi.setProduct(result.substring(0, pos));
			pi.setVersion(result.substring(pos+1));
			return pi;
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}
}
