package com.billing.system.background;

/**
 * A named paper size in millimetres, listed by MyHelper.getPaperSizes and picked in
 * PDFPrinterSettings, which stores only the name.
 */
public class PaperSizes {
	public String sizeName;
	public int width;
	public int height;

	public PaperSizes(String sizeName, int width, int height) {
		this.sizeName = sizeName;
		this.width = width;
		this.height = height;
	}
}
