/*
 * Plain mutable holder for a product name and a version string, both null until their setters are
 * called.
 */
package cn.mirarix.installer.version;

public class ProductInfo {
	private String product;
	private String version;
	public void setProduct(String product) {
		this.product = product;
	}
	public String getProduct() {
		return product;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getVersion() {
		return version;
	}
}
