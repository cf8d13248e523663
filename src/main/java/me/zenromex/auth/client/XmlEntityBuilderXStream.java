/*
 * Converts the auth model objects to XML and back through one static XStream instance that is set
 * up completely in the static initializer before build or parse can use it. Setup maps short
 * element names to model classes, leaves out fields declared by Object, adds CDATAConverter, and
 * limits what fromXML may create to classes under the model package and its subpackages. build and
 * parse log any exception and return null, so callers see a failed conversion only as a null
 * result.
 */
package me.zenromex.auth.client;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.mapper.MapperWrapper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import me.zenromex.auth.client.model.ChangePasswordRequest;
import me.zenromex.auth.client.model.ChangePasswordResponse;
import me.zenromex.auth.client.model.ConversationRequest;
import me.zenromex.auth.client.model.ConversationResponse;
import me.zenromex.auth.client.model.ExternalTokenResponse;
import me.zenromex.auth.client.model.FacebookUserRequest;
import me.zenromex.auth.client.model.FacebookUserResponse;
import me.zenromex.auth.client.model.LoginRequest;
import me.zenromex.auth.client.model.LoginResponse;
import me.zenromex.auth.client.model.LogoutRequest;
import me.zenromex.auth.client.model.LogoutResponse;
import me.zenromex.auth.client.model.PasswordRecoverRequest;
import me.zenromex.auth.client.model.PasswordRecoverResponse;
import me.zenromex.auth.client.model.SignUpRequest;
import me.zenromex.auth.client.model.SignUpResponse;
import me.zenromex.auth.client.model.SocialLoginRequest;
import me.zenromex.auth.client.model.SocialLoginResponse;
import me.zenromex.auth.client.model.TwoFactorRequest;
import me.zenromex.auth.client.model.UpgradeGuestUserRequest;
import me.zenromex.auth.client.model.UpgradeGuestUserResponse;
import me.zenromex.auth.client.model.VerificationCodeRecoverRequest;
import me.zenromex.auth.client.model.VerificationCodeRecoverResponse;
import me.zenromex.auth.client.model.authorization.AccessRoleResponse;
import me.zenromex.auth.client.model.xml.xstream.converter.CDATAConverter;
import me.zenromex.auth.client.types.SendType;

/**
 * Parses an POJO object into its XML representation and vice versa. Must use the XStream libs
 */
public class XmlEntityBuilderXStream extends XmlEntityBuilder {

    private final static Logger LOGGER = LoggerFactory.getLogger( XmlEntityBuilderXStream.class );

    /**
     * Shared by every instance and thread; any change to aliases, converters or allowed types has
     * to go into buildXStream, before the field is assigned.
     */
    private static final XStream XSTREAM = buildXStream();

    /**
     * Builds and configures the shared converter; the anonymous subclass only changes how the
     * mapper chain is wrapped.
     */
    private static XStream buildXStream() {
        XStream xstream = new XStream(new DomDriver()) {

            /**
             * Skips the members declared by {@link Object}.
             */
            @Override
            public MapperWrapper wrapMapper(MapperWrapper next) {
                return new MapperWrapper(next) {

                    @Override
                    public boolean shouldSerializeMember(@SuppressWarnings("rawtypes") Class definedIn, String fieldName) {
                        // Returning false here means members that Object declares are never
                        // written or read; every other member goes through the normal mapper
                        // chain.
                        if (definedIn == Object.class) {
                            return false;
                        } else {
                            return super.shouldSerializeMember(definedIn, fieldName);
                        }
                    }

                };
            }
        };
        // Each alias makes the class appear under that element name in both directions, e.g. a
        // LoginRequest is written as <loginRequest>…</loginRequest>, and that element is read back
        // as a LoginRequest; a class with no alias uses its fully qualified name.
        xstream.alias("loginRequest", LoginRequest.class);
        xstream.alias("logoutRequest", LogoutRequest.class);
        xstream.alias("twoFactorRequest", TwoFactorRequest.class);
        xstream.alias("loginResponse", LoginResponse.class);
        xstream.alias("logoutResponse", LogoutResponse.class);
        xstream.alias("passwordRecoverRequest", PasswordRecoverRequest.class);
        xstream.alias("passwordRecoverResponse", PasswordRecoverResponse.class);
        xstream.alias("verificationCodeRecoverRequest", VerificationCodeRecoverRequest.class);
        xstream.alias("verificationCodeRecoverResponse", VerificationCodeRecoverResponse.class);
        xstream.alias("facebookUserRequest", FacebookUserRequest.class);
        xstream.alias("facebookUserResponse", FacebookUserResponse.class);
        xstream.alias("conversationRequest", ConversationRequest.class);
        xstream.alias("conversationResponse", ConversationResponse.class);
        xstream.alias("signUpResponse", SignUpResponse.class);
        xstream.alias("signUpRequest", SignUpRequest.class);
        xstream.alias("socialLoginRequest", SocialLoginRequest.class);
        xstream.alias("socialLoginResponse", SocialLoginResponse.class);
        xstream.alias("changePasswordRequest", ChangePasswordRequest.class);
        xstream.alias("changePasswordResponse", ChangePasswordResponse.class);
        xstream.alias("accessRoleResponse", AccessRoleResponse.class);
        xstream.alias("upgradeGuestUserRequest", UpgradeGuestUserRequest.class);
        xstream.alias("upgradeGuestUserResponse", UpgradeGuestUserResponse.class);
        xstream.alias("externalTokenResponse", ExternalTokenResponse.class);
        xstream.alias("sendType", SendType.class);
        // Registered after the aliases; XStream tries later-registered converters of equal
        // priority first.
        xstream.registerConverter(new CDATAConverter());
        // XStream 1.4.18+ reads only the types allowed here
        xstream.allowTypesByWildcard(new String[] {"me.zenromex.auth.client.model.**"});
        return xstream;
    }

    /**
     * The cast to T is erased at compile time, so a result of the wrong type fails with
     * ClassCastException in the caller, outside this catch block.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T> T build(String xml) {

        T response = null;

        try {

            response = (T) XSTREAM.fromXML(xml);

        } catch (Exception e) {

            LOGGER.error( "Error parsing object from xml content." , e );

        }

        return response;
    }

    /**
     * Writes the whole object graph through the shared instance; any exception from toXML is
     * logged and null is returned in place of the XML.
     */
    @Override
    public String parse(Object obj) {

        String responseXML = null;

        try {

            responseXML = XSTREAM.toXML(obj);

        } catch (Exception e) {

            LOGGER.error( "Error parsing object to xml." , e );

        }

        return responseXML;
    }

}
