/*
 * Validates a visitor agent's profile from form sections and sends it to the authentication
 * service. Fields are found by structural function within the sections given at construction. The
 * value of each field is the first stored historical value, or an empty string when none exists.
 * updateAgentProfile checks name, login and password-role values in that order and stops at the
 * first empty one with a localized message. When all three are present it submits them and, on
 * success, converts the agent to a real user through AgentService.
 * verifyMandatoryProfileSectionFields only confirms that the three fields exist, and
 * updateAgentPassword wraps a change-password request.
 */
package com.cyvavik.umovandroid.service.profile;

import android.content.Context;
import android.text.TextUtils;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.GeneralStatusMessageAndData;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.AuthService;
import com.cyvavik.umovandroid.service.FieldHistoricalService;
import com.cyvavik.umovandroid.service.FieldService;
import com.cyvavik.umovandroid.service.Service;
import com.cyvavik.umovandroid.type.FieldStructuralFunctionsType;
import com.cyvavik.umovandroid.type.LoginType;

import java.util.List;

import me.zenromex.auth.client.model.AuthResponse;
import me.zenromex.auth.client.model.ChangePasswordRequest;
import me.zenromex.auth.client.model.ChangePasswordResponse;

public class ProfileService extends Service {

    /**
     * Sections searched by every field lookup in this service; fixed at construction.
     */
    public final List<Section> sections;

    public ProfileService(Context context, List<Section> sections) {
        super(context);
        this.sections = sections;
    }

    /**
     * Assumes the field exists in the sections, which verifyMandatoryProfileSectionFields can
     * confirm first; the first element of the historical query is taken as the value, and an empty
     * result becomes "".
     */
    private String getFieldValue(FieldStructuralFunctionsType fieldStructuralFunctionsType) {
        FieldService fieldService = getServiceProvider().getService(FieldService.class);
        FieldHistoricalService fieldHistoricalService = getServiceProvider().getService(FieldHistoricalService.class);
        Field field = fieldService.retrieveStructuralFunctionField(sections, fieldStructuralFunctionsType);
        List<FieldHistorical> fieldHistoricals = fieldHistoricalService.retrieveFieldHistoricalsBySectionIdAndFieldId(field.getSectionId(), field.getId()).getQueryResult();
        if (fieldHistoricals.isEmpty()) {
            return "";
        } else {
            return fieldHistoricals.get(0).getValue();
        }
    }

    /**
     * Copies the three arguments into a request unchanged and returns the auth service's response
     * as is.
     */
    public ChangePasswordResponse updateAgentPassword(String encryptedAccessToken, String currentPassword, String newPassword) {
        AuthService authService = getServiceProvider().getService(AuthService.class);
        ChangePasswordRequest changePasswordRequest = new ChangePasswordRequest();
        changePasswordRequest.setAccessToken(encryptedAccessToken);
        changePasswordRequest.setCurrentPassword(currentPassword);
        changePasswordRequest.setNewPassword(newPassword);

        return authService.updateAgentPassword(changePasswordRequest);
    }

    public GeneralStatusMessageAndData updateAgentProfile(Agent agent) {
        GeneralStatusMessageAndData result = new GeneralStatusMessageAndData();
        // Only visitor logins are validated and submitted; any other login type returns ok with no
        // message and no remote call.
        if (agent.getLoginType() == LoginType.VISITOR) {
            String encryptedAccessToken = agent.getToken();
            String name = getFieldValue(FieldStructuralFunctionsType.PROFILE_NAME_STRUCTURAL_FUNCTION);
            // Each mandatory check returns early with ok=false, so the user sees only the first
            // missing value, in the order name, login, password field.
            if (TextUtils.isEmpty(name)) {
                result.setOk(false);
                result.setMessage(getContext().getResources().getString(R.string.profileMandatoryName));
                return result;
            }

            String email = getFieldValue(FieldStructuralFunctionsType.PROFILE_LOGIN_STRUCTURAL_FUNCTION);
            if (TextUtils.isEmpty(email)) {
                result.setOk(false);
                result.setMessage(getContext().getResources().getString(R.string.profileMandatoryLogin));
                return result;
            }
            // The password-role field's value is held in cpf and later sent as the fourth profile
            // argument and reused for the agent conversion.
            String cpf = getFieldValue(FieldStructuralFunctionsType.PROFILE_PASSWORD_STRUCTURAL_FUNCTION);
            if (TextUtils.isEmpty(cpf)) {
                result.setOk(false);
                result.setMessage(getContext().getResources().getString(R.string.profileMandatoryPassword));
                return result;
            }
            AuthService authService = getServiceProvider().getService(AuthService.class);
            // The access token sent here is the agent's stored token, passed without change.
            AuthResponse response = authService.updateAgentProfile(encryptedAccessToken, name, email, cpf);

            // The agent is converted only after a successful response, using the same three values
            // that were sent; on failure the server's message is copied into the result.
            if (response.isSuccess()) {
                result.setOk(true);
                AgentService agentService = getServiceProvider().getService(AgentService.class);
                agentService.setAgentAsRealUserAfterFinalizeProfileActivityTask(agent, name, email, cpf);
            } else {
                result.setOk(false);
                result.setMessage(response.getMessage());
            }

        } else {
            result.setOk(true);
        }
        return result;
    }

    /**
     * Returns false at the first of the name, login or password-role fields that cannot be found
     * in the sections, and true only when all three resolve.
     */
    public boolean verifyMandatoryProfileSectionFields() {
        FieldService fieldService = getServiceProvider().getService(FieldService.class);
        Field nameField = fieldService.retrieveStructuralFunctionField(sections, FieldStructuralFunctionsType.PROFILE_NAME_STRUCTURAL_FUNCTION);
        if (nameField == null) {
            return false;
        }
        Field emailField = fieldService.retrieveStructuralFunctionField(sections, FieldStructuralFunctionsType.PROFILE_LOGIN_STRUCTURAL_FUNCTION);
        if (emailField == null) {
            return false;
        }
        Field idField = fieldService.retrieveStructuralFunctionField(sections, FieldStructuralFunctionsType.PROFILE_PASSWORD_STRUCTURAL_FUNCTION);
        if (idField == null) {
            return false;
        }
        return true;
    }
}
