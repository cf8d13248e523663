/*
 * Manages the device's agent record: building it at sign-up, caching and updating the current
 * agent, switching it between real-user and visitor login, and storing captured coordinates and
 * activity state. It also derives checks such as token expiry and workspace prefix. The current
 * agent is cached in a static field shared by all instances; it is loaded lazily from the first
 * stored row and cleared by releaseAgent or deleteAll. Most update methods read that cached
 * object, change fields on it and persist it with update. A separate static flag tracks whether an
 * agent is logged in.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.dao.AgentDAO;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Idiom;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.settingsproperties.SignUpSettings;
import com.cyvavik.umovandroid.type.LoginType;
import com.cyvavik.umovandroid.util.AppRuntime;
import com.cyvavik.umovandroid.util.GPSUtils;
import com.cyvavik.umovandroid.util.mask.MaskListener;

import java.util.Date;
import java.util.HashSet;
import java.util.List;

import me.zenromex.auth.client.model.LoginResponse;

import org.joda.time.DateTime;
import org.joda.time.DurationFieldType;
import org.joda.time.LocalDate;
import org.joda.time.Period;
import org.joda.time.PeriodType;

public class AgentService extends CrudService<Agent> {

    /**
     * Shared across every instance; null means the next getCurrentAgent call reloads it from
     * storage.
     */
    public static Agent currentAgent;
    public static boolean agentLogged;

    public AgentService(Context context) {
        super(new AgentDAO(context));

    }

    public static boolean isAgentLogged() {
        return agentLogged;
    }

    public static void setAgentLogged(boolean agentLogged) {
        AgentService.agentLogged = agentLogged;
    }

    public boolean thereIsAgentOnApp() {
        return this.getRecordsCount() > 0;
    }

    /**
     * True if the mandatory side-menu activity task ran in this runtime, or if a last execution
     * date exists and lies less than one day back. A last execution today gives 0 and counts; one
     * on the previous calendar day gives 1 and does not. A date after today gives a negative count
     * and also counts.
     */
    public boolean currentAgentHasExecutedSomeActivity() {
        Agent agent = getCurrentAgent();
        boolean sideMenuActivityExecuted = AppRuntime.getInstance().isMandatorySideMenuActivityTaskExecuted();
        int daysBetween = calculatesDaysBetweenDates(agent.getLastExecutionDate());
        return sideMenuActivityExecuted || (!TextUtils.isEmpty(agent.getLastExecutionDate()) && daysBetween < 1);
    }

    private int calculatesDaysBetweenDates(String lastExecutionDate) {
        if (!TextUtils.isEmpty(lastExecutionDate)) {
            // Strips dashes, colons, double quotes and spaces before the internal-format
            // conversion, whose result is then parsed by Joda-Time.
            lastExecutionDate = lastExecutionDate.replaceAll("[-:\" ]", "");

            String date = new DateFormatter().convertStringInternalFormatToStringDateDBFormat(lastExecutionDate);
            DateTime parsedDate = DateTime.parse(date);
            LocalDate lastExecutionDay = new LocalDate(parsedDate.getMillis(), parsedDate.getChronology());
            LocalDate currentDay = new LocalDate();
            // The period is measured in whole calendar days between two local dates, so time of
            // day is ignored.
            Period period = new Period(lastExecutionDay, currentDay, PeriodType.days());
            int valueIndex = period.getPeriodType().indexOf(DurationFieldType.days());
            // A days-only period type contains the days field, so the index is found and its value
            // returned; 0 comes back when the date string is empty.
            if (valueIndex != -1) {
                return period.getValue(valueIndex);
            }
        }
        return 0;
    }

    public void setCurrentWorkingJourneyStatus(int workingJourneyStatus) {
        Agent agent = this.getCurrentAgent();
        agent.setCurrentWorkingJourneyStatus(workingJourneyStatus);
        this.update(agent);
    }

    @Override
    public DataResult<Agent> deleteAll() {
        // The cache is cleared before the rows are deleted, so later getCurrentAgent calls do not
        // return the deleted agent.
        this.releaseAgent();
        return super.deleteAll();
    }

    /**
     * One timestamp feeds both fields: the formatter is called with the date flag for one and the
     * time flag for the other.
     */
    public void updateToFieldsOfActiveToWork(boolean activeToWork, String currentDateAndTime) {
        Agent agent = this.getCurrentAgent();
        agent.setActiveToWork(activeToWork);
        agent.setLastDateSituation(getLastDateSituation(currentDateAndTime));
        agent.setLastHourSituation(getLastHourSituation(currentDateAndTime));
        update(agent);
    }

    public Agent createNewAgentToRegister(String agentName, String agentAlternativeIdentifier, String agentPassword,
                                          String agentEmail, String agentIdd, String agentDdd, String agentPhone, String agentEnterprise,
                                          Idiom idiom, boolean memorizePassword) {

        SignUpSettingsService signUpSettingsService = new SignUpSettingsService(this.getContext());
        SignUpSettings signUpSettings = signUpSettingsService.getSignUpSettings();

        Agent agent = new Agent();
        agent.setName(agentName);

        // There are three login layouts. With email as login, both the login and the alternative
        // identifier are the email. When the login is saved as the alternative identifier, the
        // alternative identifier keeps the masked text if the mask option is on; otherwise both
        // get the unmasked text. In the remaining case, the unmasked text becomes the login and
        // the name becomes the alternative identifier.
        boolean isUsingEmailAsLoginAndAlternativeIdentifierOnSignUp = signUpSettings.isUseEmailAsLoginAndAlternativeIdentifierOnSignUp();
        if (isUsingEmailAsLoginAndAlternativeIdentifierOnSignUp) {
            agent.setLogin(agentEmail);
            agent.setAlternativeIdentifier(agentEmail);

        } else {
            boolean isLoginAlsoAlternativeIdentifierOnSignUp = signUpSettings.isSaveLoginOnAlternativeIdentifier();
            if (isLoginAlsoAlternativeIdentifierOnSignUp) {

                boolean isLoginAlsoAlternativeIdentifierWithMask = signUpSettings.isSaveLoginOnAlternativeIdentifierWithMask();
                if (isLoginAlsoAlternativeIdentifierWithMask) {
                    agent.setAlternativeIdentifier(agentAlternativeIdentifier);
                    agent.setLogin(this.getTextByLoginField(agentAlternativeIdentifier, signUpSettings));
                } else {
                    String agentOldLogin = this.getTextByLoginField(agentAlternativeIdentifier, signUpSettings);
                    agent.setLogin(agentOldLogin);
                    agent.setAlternativeIdentifier(agentOldLogin);
                }

            } else {
                agent.setLogin(getTextByLoginField(agentAlternativeIdentifier, signUpSettings));
                agent.setAlternativeIdentifier(agentName);
            }
        }
        agent.setPassword(agentPassword);
        agent.setEmail(agentEmail);
        agent.setIdd(agentIdd);
        agent.setDdd(agentDdd);
        agent.setPhone(agentPhone);
        agent.setEnterprise(agentEnterprise);

        // Every agent built here gets the same fixed flags: mobile user only, with center web role
        // "O".
        agent.setMobileUser(true);
        agent.setBiUser(false);
        agent.setCenterwebUser(false);
        agent.setCenterwebUserRole("O");
        agent.setIdiom(idiom);
        agent.setMemorizePassword(memorizePassword);

        // The agent is only built here, not persisted.
        return agent;

    }

    private String getTextByLoginField(String text, SignUpSettings settings) {
        // Mask characters are removed only when a CNPJ or CPF mask is configured; otherwise the
        // text is used as typed.
        if (settings.isUsingMaskCNPJ() || settings.isUsingMaskCPF()) return MaskListener.unmask(text);
        return text;
    }


    public Agent getCurrentAgent() {
        // Locking on the class guards the static cache, so concurrent first calls load it once.
        // With no stored agent, a new empty Agent is cached and returned, and later calls keep
        // returning that same object until the cache is released.
        synchronized (AgentService.class) {
            if (currentAgent == null) {
                List<Agent> agents = this.retrieveAll().getQueryResult();
                currentAgent = agents.isEmpty() ? new Agent() : agents.get(0);
            }
            return currentAgent;
        }
    }

    public String getLastDateSituation(String actualDate) {
        DateFormatter dateFormatter = new DateFormatter();
        Date date = dateFormatter.convertStringInternalFormatToDateAndTime(actualDate);
        return dateFormatter.convertDateToStringDBFormat(date, true, false);
    }

    public String getLastHourSituation(String actualDate) {
        DateFormatter dateFormatter = new DateFormatter();
        Date date = dateFormatter.convertStringInternalFormatToDateAndTime(actualDate);
        return dateFormatter.convertDateToStringDBFormat(date, false, true);
    }

    public void releaseAgent() {
        AgentService.currentAgent = null;
    }

    /**
     * Clears the stored password and token, forces the next login to go online, and sets the
     * change-password parameter to "0", persisting each change in that order.
     */
    public void prepareDataAfterChangePassword() {
        Agent agent = this.getCurrentAgent();
        agent.setPassword("");
        agent.setToken("");
        this.update(agent);

        MobileParametersService mobileParametersService = new MobileParametersService(this.getContext());
        mobileParametersService.forceNextLoginOnline(true);

        SystemParametersService systemParametersService = new SystemParametersService(this.getContext());
        SystemParameters systemParameters = systemParametersService.getSystemParameters();
        systemParameters.setChangePassword("0");

        systemParametersService.update(systemParameters);
    }

    public void setAgentAsRealUserAfterFinalizeProfileActivityTask(Agent agent, String name, String lastName, String password) {
        agent.setName(name);
        // The login is the last name, a dot and the workspace; for example, last name "a" and
        // workspace "b" give "a.b".
        setAgentAsRealUser(agent, lastName + "." + agent.getWorkspace(), password);
    }

    public void setAgentAsRealUser(Agent agent, String login, String password) {
        agent.setLogin(login);
        agent.setPassword(password);
        agent.setLoginType(LoginType.USER_WORKSPACE_PASSWORD);
        setAgent(agent);
    }

    public void setAgentAsVisitor(Agent agent) {
        agent.setLoginType(LoginType.VISITOR);
        agent.setName(this.getContext().getResources().getString(R.string.visitor));
        setAgent(agent);
    }

    /**
     * Hands the agent to TaskExecutionManager, stores it with createOrUpdate, and then clears the
     * forced-online-login flag.
     */
    private void setAgent(Agent agent) {
        TaskExecutionManager.getInstance().setCurrentAgent(agent);
        this.createOrUpdate(agent);
        MobileParametersService mobileParametersService = new MobileParametersService(this.getContext());
        mobileParametersService.forceNextLoginOnline(false);
    }

    public void updateLastCapturedGeoCoordinatesOnAgent(Location location, GPSUtils gpsUtils) {
        // Mocked locations and ones outside the minimal precision are ignored. Accepted
        // coordinates are stored as decimal strings, along with the capture time in the internal
        // date format.
        if (!gpsUtils.isUsingMockLocation(location) && !gpsUtils.isGeoCoordinateOutOfMinimalPrecisionOnExecution(location)) {
            Agent agent = this.getCurrentAgent();
            agent.setLastCapturedLatitude(String.valueOf(location.getLatitude()));
            agent.setLastCapturedLongitude(String.valueOf(location.getLongitude()));

            Date currentDateTime = new Date();
            DateFormatter dateFormatter = new DateFormatter();
            agent.setLastDateAndTimeGeoCoordinatesCapture(dateFormatter.convertDateAndTimeToStringInternalFormat(currentDateTime));

            this.update(agent);
        }
    }

    /**
     * The stored expiry is read as epoch milliseconds: a missing value means not expired, and a
     * non-numeric one makes Long.parseLong throw. Only a time strictly after the expiry counts, so
     * at the exact instant the token is not yet expired.
     */
    public boolean isThirdPartyTokenHasExpired(Agent currentLoggedAgent) {
        String thirdPartyTokenExpiresAt = currentLoggedAgent.getThirdPartyTokenExpiresAt();
        if (!TextUtils.isEmpty(thirdPartyTokenExpiresAt)) {
            Date dateNow = new Date();
            Date dateExpiresAt = new Date(Long.parseLong(thirdPartyTokenExpiresAt));
            if (dateNow.after(dateExpiresAt)) {
                return true;
            }
        }
        return false;
    }

    public boolean isPavmixEnvironment() {
        return isEnvironment("pavmix");
    }

    public boolean isColepavEnvironment() {
        return isEnvironment("colepav");
    }

    /**
     * The login check comes first, so the workspace part is only read for an agent that has a
     * login; the workspace is lower-cased before the prefix test.
     */
    private boolean isEnvironment(String environment) {
        Agent currentAgent = this.getCurrentAgent();
        return !TextUtils.isEmpty(currentAgent.getLogin())
                && currentAgent.getLoginAndWorkspace()[1].toLowerCase().startsWith(environment);
    }

    /**
     * Returns false only when tracking is restricted to agents active to work and the current
     * agent is not active.
     */
    public boolean agentCanGetGeoCoordinatesFromTracking(SystemParameters systemParameters) {
        if (systemParameters.isOnlyGetTrackingGeocoordinatesWhenAgentIsActiveToWork()) {
            Agent agent = this.getCurrentAgent();
            if (agent.isActiveToWork()) {
                return true;
            }
        } else {
            return true;
        }

        return false;
    }

    /**
     * Same pattern: with the flag off any agent may sync, and with it on only an active agent may.
     */
    public boolean agentCanDoAutomaticSync(boolean isSyncAutomaticOnForBills) {
        if (isSyncAutomaticOnForBills) {
            Agent agent = this.getCurrentAgent();
            return agent.isActiveToWork();
        }
        return true;
    }

    /**
     * Joins the entries at positions 0 and 1 of the login-and-workspace array as login, a dot,
     * then workspace.
     */
    public String getCrashlyticsUserId() {
        String[] loginAndWorkspace = this.getCurrentAgent().getLoginAndWorkspace();
        String workspace = loginAndWorkspace[1];
        String login = loginAndWorkspace[0];
        return login + "." + workspace;
    }

    /**
     * Runs only while no JWT is stored. The agent token is exchanged for a temporary authorization
     * code, that code is exchanged for a JWT, and the JWT is saved with a "Bearer " prefix. A
     * failure at either step leaves the agent unchanged, so a later call tries again.
     */
    public void loadJwtTokenOnAgent() {
        Agent agent = this.getCurrentAgent();

        if (TextUtils.isEmpty(agent.getJwtToken())) {
            AuthService authService = new AuthService(getContext());
            LoginResponse loginResponseOfTemporaryAuthorizationCode = authService.getAuthorizationCodeForBusiness(agent.getToken());
            if (loginResponseOfTemporaryAuthorizationCode.isSuccess()) {
                LoginResponse loginResponse = authService.authorizeCodeForBusiness(loginResponseOfTemporaryAuthorizationCode.getAuthorizationCode());
                if (loginResponse.isSuccess()) {
                    agent.setJwtToken("Bearer " + loginResponse.getJwttoken());
                    this.update(agent);
                }
            }
        }
    }

}
