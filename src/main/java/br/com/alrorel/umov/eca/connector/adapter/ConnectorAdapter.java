/*
 * Drives one connector call from its input to a logged result, leaving the transport to subclasses
 * through process(). run stores the connector parameter in the input event, keeps the context and
 * serializes it to XML. If that fails, the result comes from the exception and no call is made.
 * Otherwise executeProcess calls process(), retrying on timeouts, and buildResult hands the
 * response to ResultBuilder. logIn and logOut bracket the work and run in both cases, with logOut
 * receiving the result field.
 */
package br.com.alrorel.umov.eca.connector.adapter;

import br.com.alrorel.umov.eca.connector.Connector;
import br.com.alrorel.umov.eca.connector.HashTokenParser;
import br.com.alrorel.umov.eca.connector.ResponseError;
import br.com.alrorel.umov.eca.connector.ResultBuilder;
import br.com.alrorel.umov.eca.connector.context.input.InputContext;
import br.com.alrorel.umov.eca.connector.context.output.Result;
import br.com.alrorel.umov.eca.exception.EcaException;
import br.com.alrorel.umov.eca.http.ConnectorResponse;
import br.com.alrorel.umov.eca.serialization.ParserResult;
import br.com.alrorel.umov.eca.serializer.InputContextXmlSerializer;

public abstract class ConnectorAdapter {
	public InputContext inputContext;
	public String serializedInput;
	public final Connector connector;
	public ConnectorResponse connectorResponse;
	/**
	 * Stays null until buildResult or buildResultError sets it.
	 */
	public Result result;
	public final ResultBuilder resultBuilder;

	public ConnectorAdapter(Connector connector) {
		this.connector 			= connector;
		this.connectorResponse 	= new ConnectorResponse();
		this.resultBuilder 		= new ResultBuilder(new ParserResult());
	}

	private void addConnectorParameter(InputContext inputContext) {
		String parameter = this.getConnectorParameter();
		
		// A null flag counts as disabled. When the flag is on, hash tokens in the raw parameter
		// are replaced with values from the input context.
		if (connector.isHashTokenParsingEnable() != null && connector.isHashTokenParsingEnable()) {
			parameter = new HashTokenParser().replaceTokensByValues(getConnectorParameter(), inputContext.getHashTokensValues());
		}
		
		inputContext.getEvent().setConnectorParameter(parameter);
	}

	private void buildResult() {
		// A present response covers both success and a rejected reply. No response means process()
		// stored an error kind instead.
		if (connectorResponse.hasResponse()) {
			result = resultBuilder.build(connector, connectorResponse);
		} else {
			result = resultBuilder.buildError(connector, connectorResponse);
		}
	}

	private void buildResultError(EcaException e) {
		
		// With no messages, the result keeps its previous value.
		if (e.getErrorMessages() == null)
		{
			return;
		}
		
		// Each message is followed by a newline, so "a" and "b" give "a\nb\n".
		StringBuffer stringBufferMessage = new StringBuffer();
		
		for (int i = 0; i < e.getErrorMessages().size(); i++) {
			stringBufferMessage.append(e.getErrorMessages().get(i));
			stringBufferMessage.append("\n");
		}
		
		result = new Result(connector.getDefaultReturnError());
		result.setExceptionMessage(stringBufferMessage.toString());
	}

	private void executeProcess() {
		// A null retry number leaves zero retries.
		int numberRetry 	= 0;
		boolean reexecute 	= false;
		
		if (connector.getRetryNumber() != null) {
			// retries are capped at 3
			numberRetry = 3;

			if (connector.getRetryNumber() < 3) {
				numberRetry = connector.getRetryNumber();
			}
		}

		do {
			connectorResponse 		= process();
			// The budget is checked before the decrement, so a budget of 3 allows the first call
			// plus three retries, four calls in all.
			boolean retryAllowed 	= (numberRetry > 0);
			boolean executed 		= connectorResponse.hasResponse();
			// Only a timeout with no response is retried. getError is read only when there is no
			// response.
			boolean timedOut 		= !executed && ResponseError.TIMEOUT.getId() == connectorResponse.getError().getId();
			
			numberRetry--;
			reexecute = (!executed && timedOut && retryAllowed);
			
			if (reexecute) {
				try {
					// Waits half a second between attempts. An interruption ends retrying with a
					// NOT_MAPPED error carrying the interruption message, and buildResult then
					// reports it.
					Thread.sleep(500);
				} catch (InterruptedException e) {
					connectorResponse.setError(ResponseError.NOT_MAPPED);
					connectorResponse.setContent(e.getMessage());
					return;
				}
			}

		} while (reexecute);
		
	}

	public String getConnectorParameter() {
		return this.connector.getEntryParameterFree();
	}

	public ConnectorResponse getConnectorResponse() {
		return connectorResponse;
	}

	public Result getResult() {
		return this.result;
	}

	public Integer getTimeout() {
		return connector.getTimeout();
	}

	public String getUrl() {
		return connector.getUri();
	}
	
	public abstract void logIn(InputContext inputContext);
	
	public abstract void logOut(Result result);
	
	public void parseInputContextToXml(InputContext inputContext) throws EcaException {
		serializedInput = new InputContextXmlSerializer(connector, inputContext).serialize();
	}

	public abstract ConnectorResponse process();

	public void run(InputContext inputContext)  {
		boolean exceptionThrown = false;
		
		try {
			addConnectorParameter(inputContext);
			this.inputContext = inputContext;
			parseInputContextToXml(inputContext);
			
		} catch (EcaException e) {
			exceptionThrown = true;
			buildResultError(e);
		}

		// Called even when serialization failed, so subclasses see every input.
		logIn(inputContext);
		
		if (!exceptionThrown) {
			executeProcess();
			buildResult();
		}
		
		logOut(result);
	}

}
