/*
 * Command-line tool that writes or reads a version file through VersionUtil. main dispatches on
 * the first argument, matched case-insensitively. write builds a ProductInfo from the next
 * arguments and sends its encoded bytes to a file or standard output. read decodes bytes from a
 * file or standard input and prints one or both fields. Errors are reported by printed messages or
 * stack traces, not by exit status.
 */
package cn.mirarix.installer.version;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;

/**
 * 版本文件生成工具。
 * 文件以byte流方式存储，存储内容为 "{product} {version}" 然后与0x75按位异或一遍最后产生的二进制即是版本内容。
 *
 */
public class VersionWriter {

	public static void main(String[] args) {
		if( args.length == 0 ){
			printHelp();
			return;
		}
		if( "read".equalsIgnoreCase(args[0])){
			read(slice(args, 1));
		}else if( "write".equalsIgnoreCase(args[0])){
			// write receives the whole array, so the product, the version and the optional output
			// file sit at indices 1, 2 and 3.
			write(args);
		}else{
			System.out.println("无法识别的命令格式。");
			printHelp();
		}
	}

	private static void write(String[] args) {
		try {
			if( args.length < 3 ){
				System.out.println("无法识别的格式，请按照帮助输入正确的参数。");
				return;
			}
			ProductInfo pi = new ProductInfo();
			pi.setProduct(args[1]);
			pi.setVersion(args[2]);
			PrintStream out = System.out;
			if( args.length > 3 ){
				out = new PrintStream( new FileOutputStream(args[3]));
			}
			out.write(VersionUtil.toBytes(pi));
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Drops the first count elements, so {"read","version","f"} with count 1 gives
	 * {"version","f"}; null input or input that is too short gives an empty array.
	 */
	private static String[] slice(String[] args, int count) {
		if( args == null || args.length <= count ){
			return new String[0];
		}
		String[] result = new String[args.length - count];
		for(int i=0;i<result.length;i++){
			result[i] = args[i+count];
		}
		return result;
	}

	/**
	 * 命令格式：
	 * java -jar version.jar read [product|version] [file]
	 */
	private static void read(String[]args){
		boolean printProduct = false;
		boolean printVersion = false;
		try {
			// The field selector is optional and matched case-sensitively; when present it is
			// removed, so args[0] becomes the file name.
			if( args.length > 0 ){
				if( "product".equals(args[0])){
					printProduct = true;
					args = slice(args, 1);
				}else if( "version".equals(args[0])){
					printVersion = true;
					args = slice(args, 1);
				}
			}
			InputStream in = System.in;
			if( args.length > 0 ){
				in = new FileInputStream(args[0]);
			}
			ArrayList<Byte> bytes = new ArrayList<Byte>();
			int count = 0; 
			byte []buff = new byte[64];
			while( ( count = in.read(buff) )!= -1 ){
				for(int i=0;i<count;i++){
					bytes.add(buff[i]);
				}
			}
			in.close();
			ProductInfo pi = VersionUtil.fromBytes(bytes.toArray(new Byte[bytes.size()]));
			if( pi == null ){
				System.out.println("无法识别的版本文件格式。");
				return;
			}
			// The two flags cannot both be set, because only one selector is consumed; with
			// neither set, both fields are printed.
			if( printVersion ){
				System.out.println(pi.getVersion());
				return;
			}
			if( printProduct ){
				System.out.println(pi.getProduct());
				return;
			}
			System.out.println("prouct:" + pi.getProduct());
			System.out.println("version:" + pi.getVersion());
			return;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static void printHelp() {
		System.out.println("这个文件用来读取或者产生版本文件:");
		System.out.println("读取版本信息(全部内容):\n\tjava -jar version.jar read [file]");
		System.out.println("读取产品信息:\n\tjava -jar version.jar read product [file]");
		System.out.println("读取版本信息:\n\tjava -jar version.jar read version [file]");
		System.out.println("生成版本信息:\n\tjava -jar version.jar write product version [file]");
	}

}
