/*
 * Holds one reading record for a book: the page title and URL, book and chapter names, page and
 * chapter positions, links to the neighbouring chapters and pages, and the location of the local
 * file. Every value is a String except fileExist, a private boolean reached only through
 * isFileExist and setFileExist. The other fields are public, so the getters and setters sit beside
 * direct field access and add no checks or conversions.
 */
package com.belrerio.android.browser.module;

/**
 * ClassName: BookReadInfo
 * Function: 读书阅读记录
 */
public class BookReadInfo extends BaseItem {

	public String title;
	public String url;
	public String bookName;
	/**
	 * The page index is stored as a String, not a number, and the class does no parsing or range
	 * checking on it.
	 */
	public String pageIndex;
	public String currentPageName;
	public String pageFileName;
	public String fileInSDCard;
	/**
	 * Starts false, so a record reports no local file until setFileExist(true) is called.
	 */
	private boolean fileExist = false;
	public String nextChapters;
	public String chaptersName;
	public String nextPage;
	public String previousChapters;
	public String previousPage;
	/**
	 * Like pageIndex, the chapter index is kept as unparsed text.
	 */
	public String chapterIndex;
	/**
	 * lastRead is a plain String, and nothing in this class gives it a format.
	 */
	public String lastRead;
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
	public String getBookName() {
		return bookName;
	}
	public void setBookName(String bookName) {
		this.bookName = bookName;
	}
	
	public String getPageIndex() {
		return pageIndex;
	}
	public void setPageIndex(String pageIndex) {
		this.pageIndex = pageIndex;
	}
	
	public String getCurrentPageName() {
		return currentPageName;
	}
	public void setCurrentPageName(String currentPageName) {
		this.currentPageName = currentPageName;
	}
	
	public String getPageFileName() {
		return pageFileName;
	}
	public void setPageFileName(String pageFileName) {
		this.pageFileName = pageFileName;
	}
	
	public boolean isFileExist() {
		return fileExist;
	}
	public void setFileExist(boolean fileExist) {
		this.fileExist = fileExist;
	}

	public String getNextChapters() {
		return nextChapters;
	}
	public void setNextChapters(String nextChapters) {
		this.nextChapters = nextChapters;
	}
	
	public String getChaptersName() {
		return chaptersName;
	}
	public void setChaptersName(String chaptersName) {
		this.chaptersName = chaptersName;
	}
	
	public String getNextPage() {
		return nextPage;
	}
	public void setNextPage(String nextPage) {
		this.nextPage = nextPage;
	}

	public String getPreviousChapters() {
		return previousChapters;
	}
	public void setPreviousChapters(String previousChapters) {
		this.previousChapters = previousChapters;
	}

	public String getPreviousPage() {
		return previousPage;
	}
	public void setPreviousPage(String previousPage) {
		this.previousPage = previousPage;
	}
	
	public String getChapterIndex() {
		return chapterIndex;
	}
	public void setChapterIndex(String chapterIndex) {
		this.chapterIndex = chapterIndex;
	}
	
	public String getLastRead() {
		return lastRead;
	}
	public void setLastRead(String lastRead) {
		this.lastRead = lastRead;
	}
}
