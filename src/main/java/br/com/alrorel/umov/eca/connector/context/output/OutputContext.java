/*
 * Abstract base holding an Integer result code and a String content, exposed both as public fields
 * and through accessors.
 */
package br.com.alrorel.umov.eca.connector.context.output;

public abstract class OutputContext {
	public Integer code;
	public String content;	

	public Integer getCode() {
		return code;
	}
	
	public String getContent() {
		return content;
	}

	public void setCode(Integer code) {
		this.code = code;
	}

	public void setContent(String content) {
		this.content = content;
	}	
}
