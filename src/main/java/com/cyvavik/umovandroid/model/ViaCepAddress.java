/*
 * Plain mutable holder for one looked-up address, with no validation. Any key missing from the
 * parsed JSON leaves its field null, so callers should expect nulls.
 */
package com.cyvavik.umovandroid.model;

/**
 * The address returned by the ViaCEP postal-code service (read with Gson; the field names are the
 * service's JSON keys).
 */
public class ViaCepAddress {

	/**
	 * Gson matches JSON keys to these field names and no serialized-name mapping is declared, so
	 * renaming a field stops Gson from filling it.
	 */
	private String cep;
	private String logradouro;
	private String complemento;
	private String bairro;
	private String localidade;
	private String uf;

	public String getCep() {
		return cep;
	}

	public void setCep(String cep) {
		this.cep = cep;
	}

	public String getLogradouro() {
		return logradouro;
	}

	public void setLogradouro(String logradouro) {
		this.logradouro = logradouro;
	}

	public String getComplemento() {
		return complemento;
	}

	public void setComplemento(String complemento) {
		this.complemento = complemento;
	}

	public String getBairro() {
		return bairro;
	}

	public void setBairro(String bairro) {
		this.bairro = bairro;
	}

	public String getLocalidade() {
		return localidade;
	}

	public void setLocalidade(String localidade) {
		this.localidade = localidade;
	}

	public String getUf() {
		return uf;
	}

	public void setUf(String uf) {
		this.uf = uf;
	}

}
