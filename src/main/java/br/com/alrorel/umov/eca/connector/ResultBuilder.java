/*
 * Turns a ConnectorResponse into the Result that the adapters hand back. build runs the success
 * path: it picks the handling by the connector's return type, parses the body, checks the returned
 * code against the expected one and applies the success-message treatment. Any
 * ConnectorResponseException raised there switches to the error path, which fills the same Result
 * with the raw status, the content and the configured error text. buildError covers calls that got
 * no response and turns the error kind into the message. Every path writes to one Result field, so
 * a builder keeps state from its last use.
 */
package br.com.alrorel.umov.eca.connector;

import br.com.alrorel.umov.eca.connector.context.output.Result;
import br.com.alrorel.umov.eca.exception.ConnectorResponseException;
import br.com.alrorel.umov.eca.http.ConnectorResponse;
import br.com.alrorel.umov.eca.serialization.ParserResult;

public class ResultBuilder {

	/**
	 * Starts empty and is replaced when the response body is parsed, so the error path may still
	 * see the parsed message.
	 */
	private Result result;
	private ParserResult resultParser;

	public ResultBuilder(ParserResult resultParser) {
		this.resultParser = resultParser;
		this.result = new Result();
	}

	/**
	 * A parse failure is not rethrown: it becomes a Result built from the exception text, and
	 * successStrategy rejects that Result if it has no code.
	 */
	private void bindResultWithResponse(String responseContent) {
		try {
			this.result = resultParser.parse(responseContent);
		} catch (Exception e) {
			this.result = new Result(e.getMessage());
		}
	}

	/**
	 * Copies the raw status and content first, then overwrites the content for HTML or the message
	 * otherwise with the configured error text. getErrorResult is evaluated before setMessage
	 * runs, so it still reads the message parsed on the success path.
	 */
	private Result errorStrategy(Connector connector, ConnectorResponse connectorReponse,String messageError) {
		
		this.result.setCode(connectorReponse.getStatus());
		this.result.setContent(connectorReponse.getContent());
		this.result.setExceptionMessage(messageError);
		
		ReturnType returnType = ReturnType.getByValue(connector.getReturnType());

		if (returnType.getValue() == ReturnType.HTML) {

			this.result.setContent(this.getErrorResult(connector));
			
		} else {
			this.result.setMessage(this.getErrorResult(connector));
		}

		return this.result;
	}

	/**
	 * The treatment code's text form is parsed to a number, so '3' gives 3. That case joins the
	 * connector's default error message and the parsed message with a newline: "Error" and "x"
	 * give "Error\nx". A null default message becomes the text "null".
	 */
	private String getErrorResult(Connector connector) {
		int value = Integer.parseInt(connector.getTreatmentError().toString());

		switch (value) {
			case TreatmentError.WITHOUT_MESSAGE:
				return null;
			case TreatmentError.WITH_DEFAULT_MESSAGE:
				return connector.getErrorMessage();
			case TreatmentError.WITH_URI_MESSAGE:
				return result.getMessage();
			case TreatmentError.WITH_DEFAULT_URI_MESSAGE:
				return new StringBuilder(String.valueOf(connector.getErrorMessage())).append("\n").append(result.getMessage()).toString();
		
			default:
				return null;
		}
	}

	/**
	 * Reads the message from the result passed in. Code 0 and unknown codes yield null.
	 */
	private String getSuccessResult(Connector connector,Result result) {
		int value = Integer.parseInt(connector.getTreatmentSuccess().toString());

		switch (value) {
			case TreatmentSuccess.WITH_DEFAULT_MESSAGE:
				return connector.getSuccessfulMessage();
			case TreatmentSuccess.WITHOUT_MESSAGE:
				return null;
			case TreatmentSuccess.WITH_URI_MESSAGE:
				return result.getMessage();
			default:
				return null;
		}

	}

	/**
	 * Three cases return early without parsing: no return type, HTML, and an absent body. Of
	 * these, only HTML compares the HTTP status with the expected code.
	 */
	private Result successStrategy(Connector connector, ConnectorResponse connectorReponse) throws ConnectorResponseException {

			ReturnType returnType = ReturnType.getByValue(connector.getReturnType());
			
		    if (returnType.getValue() == ReturnType.NO_RETURN) {
				this.result.setCode(connectorReponse.getStatus());
				this.result.setContent(connectorReponse.getContent());
			return this.result;
		}
		
		if (returnType.getValue() == ReturnType.HTML) {
			verifySuccessCall(connectorReponse.getStatus(),connector.getSuccessfulReturnCode());
			this.result.setCode(connectorReponse.getStatus());
			this.result.setContent(connectorReponse.getContent());
			return this.result;
		}
		
		if (connectorReponse.getContent() == null) {		
			this.result.setCode(connectorReponse.getStatus());
			this.result.setContent(connectorReponse.getContent());
			return this.result;
		}

		this.bindResultWithResponse(connectorReponse.getContent());
		
		// A parsed result without a code, including one built from a parse failure's message, is
		// treated as an error carrying that message.
		if (this.result.getCode() == null)
		{
			throw new ConnectorResponseException(this.result.getMessage());
		}
		
		// Here the code from the parsed body, not the HTTP status, must equal the expected code.
		verifySuccessCall(this.result.getCode(),connector.getSuccessfulReturnCode());

		// Replaces the parsed message with the one the success treatment selects.
		this.result.setMessage(this.getSuccessResult(connector,this.result));
		
		validateMessageResult(connector, returnType, this.result);
				
		return this.result;
		
	}
	
	/**
	 * A mensagem do resultado é obrigatória, exceto no caso do tratar sem mensagem;
	 */
	private static void validateMessageResult(Connector connector,ReturnType returnType, Result result) throws ConnectorResponseException
	{
		
		if (result.getMessage() == null
				&& TreatmentSuccess.getByValue(connector.getTreatmentSuccess()).getValue() != TreatmentSuccess.WITHOUT_MESSAGE)
		{
			throw new ConnectorResponseException("Result message is required for umov types");
		}
		
	}

	/**
	 * Passes when both values are null, or when both hold the same number, such as status 200 with
	 * expected 200L. A mismatch such as 500 against 200, or only one side being null, throws and
	 * sends build to the error path.
	 */
	private void verifySuccessCall(Integer status, Long successReturnCode) throws ConnectorResponseException {

		if (status == null && successReturnCode == null) {
			return;
		}

		if (status != null && successReturnCode != null) {
			// The Long is converted to int through its text, and status is unboxed, so the
			// comparison is numeric.
			if (status != Integer.parseInt(successReturnCode.toString())) {
				throw new ConnectorResponseException(
					"Codigo do conector esperado: " + successReturnCode + " - Codigo retornando:" + status);
			}
		}

		if (status == null && successReturnCode != null) {
			throw new ConnectorResponseException("Codigo do conector esperado é diferente de nulo e o que retornou é nulo");
		}

		if (status != null && successReturnCode == null) {
			throw new ConnectorResponseException("Codigo do conector esperado é nulo e o que retornou é diferente de nulo");
		}

	}

	/**
	 * Only ConnectorResponseException triggers the error path. Other runtime failures propagate to
	 * the caller.
	 */
	public Result build(Connector connector, ConnectorResponse connectorResponse) {

		try {
			return successStrategy(connector, connectorResponse);
		} catch (ConnectorResponseException e) {
			return errorStrategy(connector, connectorResponse, e.getMessage());
			
		}

	}
	
	/**
	 * Rewrites the response content according to the error kind, then copies that content into the
	 * result message. Error kinds not matched here keep whatever content process() stored, such as
	 * an exception message.
	 */
	public Result buildError(Connector connector, ConnectorResponse connectorResponse)
	{

		if ((ResponseError.MALFORMED_URI.getId() == connectorResponse.getError().getId()) ||
		   (ResponseError.URI_NOT_FOUND.getId() == connectorResponse.getError().getId()))
		{
			// Codes other than 0 and 1 leave the content untouched.
			int value = Integer.parseInt(connector.getCallErrorHandling().toString());
			
			if (value == CallErrorHandling.NO_MESSAGE)
			{
				connectorResponse.setContent(null);
			}
			
			
			if (value == CallErrorHandling.CALL_ERROR_MESSAGE)
			{
				connectorResponse.setContent(connector.getCallErrorMessage());
			}
			
		}
		
		if (ResponseError.TIMEOUT.getId() == connectorResponse.getError().getId())
		{
			int value = Integer.parseInt(connector.getTimeoutHandlingError().toString());
			
			if (value == TimeoutHandlingError.NO_MESSAGE)
			{
				connectorResponse.setContent(null);
			}
			
			if (value == TimeoutHandlingError.DEFAULT_MESSAGE)
			{
				connectorResponse.setContent(connector.getTimeoutErrorMessage());
			}
		}
		
		if (ResponseError.NOT_MAPPED.getId() == connectorResponse.getError().getId())
		{
			// The generic message replaces any exception text that the adapter put in the content.
			connectorResponse.setContent(ResponseError.NOT_MAPPED.getMessage());
		}
		

		if (connectorResponse.getError() != null)
		{
			this.result.setExceptionMessage(connectorResponse.getError().getMessage());
		}

		// Code and message both come from the response, so the content chosen above becomes the
		// result message.
		this.result.setCode(connectorResponse.getStatus());
		this.result.setMessage(connectorResponse.getContent());

		return this.result;
	}
}
