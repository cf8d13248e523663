/*
 * Rejects an action when an entered CPF or CNPJ value fails validation, and picks the error text
 * from the masks in use. It checks only when validation is enabled and the value is non-empty, so
 * null or "" always passes.
 */
package com.cyvavik.umovandroid.action.constraint;

import android.text.TextUtils;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.lib.expressions.operand.function.CNPJFunctionOperand;
import com.cyvavik.umovandroid.lib.expressions.operand.function.CPFFunctionOperand;

public class CheckCPFOrCNPJIsValidConstraint implements ActionConstraint {

	private boolean shouldValidateCPFCNPJ;
	private String value;
	private boolean usingMaskCPF;
	private boolean usingMaskCNPJ;

	public CheckCPFOrCNPJIsValidConstraint() {
	}
	
	public CheckCPFOrCNPJIsValidConstraint(boolean shouldValidateCPFCNPJ, 
			String value, 
			boolean usingMaskCPF, 
			boolean usingMaskCNPJ
	) {	
		this.shouldValidateCPFCNPJ = shouldValidateCPFCNPJ;
		this.value = value;
		this.usingMaskCPF = usingMaskCPF;
		this.usingMaskCNPJ = usingMaskCNPJ;
	}

	@Override
	public ActionConstraintResult validate(LinkedAction action) {
		if (shouldValidateCPFCNPJ && !TextUtils.isEmpty(value) && validateCPFAndCNPJ(value)){
			// With both masks it uses the combined CPF/CNPJ message, with only the CPF mask the
			// CPF one, and otherwise, including no mask at all, the CNPJ message.
			return new ActionConstraintResult(false, usingMaskCPF && usingMaskCNPJ ? 
					action.getActivity().getResources().getString(R.string.cpfCnpjInvalidOnSignup) : 
						(usingMaskCPF ? 
								action.getActivity().getResources().getString(R.string.cpfInvalidOnSignup) : 
								action.getActivity().getResources().getString(R.string.cnpjInvalidOnSignup)));
		}
		return new ActionConstraintResult(true);
	}
	
	/**
	 * Returns true when the value is invalid. Values shorter than 14 characters are checked as CPF
	 * and the rest as CNPJ, so an 11-character value goes to validateCPF and a 14-character one to
	 * validateCNPJ.
	 */
	private boolean validateCPFAndCNPJ(String cpf_cnpj) {
		return !(cpf_cnpj.length() < 14 ? 
				new CPFFunctionOperand().validateCPF(cpf_cnpj) :
                new CNPJFunctionOperand().validateCNPJ(cpf_cnpj));
	}
}
