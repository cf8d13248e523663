/*
 * Manages stored media records that are waiting to be uploaded and drives their upload to the
 * server in packages. calculatePackagesCountToSendMedia derives the package count from the
 * progress stored on the record. synchronizePackage posts one chunk of bytes to the
 * SalvarFoto.json URL; on success it persists the updated bytes-sent count and last package
 * number. mountMedia calls the MontarFoto.json URL with no body. Both server replies are parsed
 * from JSON into MediaSyncResult. A reply flagged to exclude the image deletes the record, and
 * after mounting also deletes the media file. Both URLs share a base address from the system
 * parameters and a common query string built from the record.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.cyvavik.umovandroid.dao.MediaHistoricalReadyToBeSentDAO;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.MediaHistorical;
import com.cyvavik.umovandroid.model.MediaSyncResult;
import com.cyvavik.umovandroid.model.MediaSyncStatus;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.TaskIdChange;
import com.cyvavik.umovandroid.sync.HttpConnector;
import com.cyvavik.umovandroid.sync.HttpConnectorResult;
import com.cyvavik.umovandroid.util.HTTPProtocol;
import com.cyvavik.umovandroid.util.UMovUtils;

import java.util.List;

public class MediaHistoricalReadyToBeSentService extends CrudService<MediaHistorical>{

	public final MediaHistoricalReadyToBeSentDAO dao;
	public final PhoneParametersService phoneParametersService;
	public final UMovUtils utils;

	public MediaHistoricalReadyToBeSentService(Context context){
		super(new MediaHistoricalReadyToBeSentDAO(context));
		// The cast is safe only because the DAO passed to super was built as a
		// MediaHistoricalReadyToBeSentDAO.
		this.dao = (MediaHistoricalReadyToBeSentDAO)this.getDAO();
		this.phoneParametersService = new PhoneParametersService(this.getContext());
		this.utils = new UMovUtils(this.getContext());
	}

	public int calculatePackagesCountToSendMedia(@NonNull MediaHistorical mediaHistoricalToBeSent, int maxPackageSize,
                                                 byte[] dadosImagem)
	{
		// Despite its name, this holds the bytes still unsent, not a package count.
		int packagesMissing = dadosImagem.length - mediaHistoricalToBeSent.getBytesSent();
		// maxPackageSize must be positive. Example: 1000 data bytes with 300 already sent leaves
		// 700; ceil(700 / 256.0) gives 3 more packages.
		int totalPackagesToSend = (int) Math.ceil(packagesMissing /((double)maxPackageSize));
		// The result is the total package count including those already sent. With lastPackageSent
		// 2 and 3 packages still to go, it returns 5.
		return mediaHistoricalToBeSent.getLastPackageSent() + totalPackagesToSend;
	}


	public DataResult<MediaHistorical> changeTaskIds(List<TaskIdChange> taskIdChangeList)
	{
        // Starts as an ok result with an empty message, which is returned unchanged when the list
        // is empty.
        DataResult<MediaHistorical> result = new DataResult<>(true,"",null);
        for (TaskIdChange taskIdMaped : taskIdChangeList)
		{
			long currentTaskId = taskIdMaped.getCurrentId();
			long centralTasoId = taskIdMaped.getNewId();

			DataResult<MediaHistorical> resultOfUpdate = this.dao.replaceTaskIdWithCentralId(currentTaskId,centralTasoId);
			// Each update's result is folded into the running result through DataResult's
			// combining constructor. Every change in the list is attempted, whatever the earlier
			// outcomes.
			result = new DataResult<>(result,resultOfUpdate);
		}
		return result;
	}

	public MediaSyncStatus createMediaSyncStatus(int index, int totalMedias,
                                                 int packageNumber, int totalPackages, int maxPackageSize)
	{
		MediaSyncStatus mediaSyncStatus = new MediaSyncStatus();
		mediaSyncStatus.setCurrentMediaIndex(index);
		// totalMedias is stored as the remaining-media count as given; this method does no
		// subtraction.
		mediaSyncStatus.setRemainingMediasCount(totalMedias);
		mediaSyncStatus.setPackageNumber(packageNumber);
		mediaSyncStatus.setTotalPackagesCount(totalPackages);
		mediaSyncStatus.setMaxPackageSize(maxPackageSize);
		// The network interface is read at the moment the status is created.
		mediaSyncStatus.setNetwork(this.phoneParametersService.getNetworkInterface());
		return mediaSyncStatus;
	}

	public String createSyncUrlToMountPhoto(MediaHistorical mediaHistoricalToBeSent)
	{
		return this.getSyncAdress() + "/MontarFoto.json" +
					this.getParametersMakePhoto(mediaHistoricalToBeSent);
	}

	public String createSyncUrlToSendPackage(MediaHistorical mediaHistoricalToBeSent,
                                                int packageNumber, int maxPackageSize, long checksum)
	{
		// The "maxPackageSize" parameter becomes TAMANHO_BLOCO; synchronizePackage passes the
		// actual buffer length here.
		return this.getSyncAdress() + "/SalvarFoto.json" +
				this.getParametersSendPhoto(mediaHistoricalToBeSent, packageNumber,
                        maxPackageSize, checksum);
	}

	public String getFileExtension(MediaHistorical mediaHistoricalToBeSent)
    {
        int mediaType = mediaHistoricalToBeSent.getMediaType();
        // Types 0, 1 and 3 map to fixed extensions. Type 2 takes the text after the last dot, so
        // "/media/report.pdf" yields "pdf".
        switch (mediaType){
            case 1:
                return "mp3";
            case 3:
                return "mp4";
            case 0:
                return "jpg";
            case 2:
                // extension taken from the file name; none found falls through to ""
                String fileNameAndUrl = mediaHistoricalToBeSent.getFileNameWithPath();
                int extIndex = fileNameAndUrl.lastIndexOf('.');
                if (extIndex > -1)
                    return fileNameAndUrl.substring(extIndex + 1,fileNameAndUrl.length());
            default:
                return "";
        }
    }

	/**
	 * Retorna o numero de registros que podem ser sincronizados
	 * @return quantidade de registros que podem ser sincronizados
	 */
	public int getRecordsCountThatCanBeSent()
	{
		return this.dao.getRecordsCountThatCanBeSent();
	}

    public MediaSyncResult mountMedia(MediaHistorical mediaHistoricalToBeSent)
    {
        // Production overload that builds a fresh connector; tests call the overload that accepts
        // one.
        return this.mountMedia(mediaHistoricalToBeSent, new HttpConnector(this.getContext()));
    }

	public MediaSyncResult onMountMediaResult(HttpConnectorResult result, MediaHistorical mediaHistoricalToBeSent)
	{
		MediaSyncResult mediaSyncResult;
		if (result.isSuccess())
		{
			Gson gson = new Gson();
			try
			{
				// The reply JSON must match MediaSyncResult; malformed JSON lands in the catch
				// below.
				mediaSyncResult = gson.fromJson(result.getReceivedDataAsString(), MediaSyncResult.class);
				if (mediaSyncResult.getExcludeImage())
				{
					// Record deletion comes first, and the file is removed only once the record is
					// gone. A failed delete turns the result into a failure carrying the DAO's
					// message.
					DataResult<MediaHistorical> dataResult = this.delete(mediaHistoricalToBeSent);
					if (dataResult.isOk())
						this.utils.deleteFile(mediaHistoricalToBeSent.getFileNameWithPath());
					else
					{
						mediaSyncResult.setStatus(false);
						mediaSyncResult.setMessage(dataResult.getMessage());
					}
				}
			} catch (JsonParseException jsonParseException)
			{
                // Unparseable replies are reported to Crashlytics, and the raw reply text is kept
                // in the returned message.
                FirebaseCrashlytics.getInstance().recordException(jsonParseException);
				jsonParseException.printStackTrace();
				mediaSyncResult = new MediaSyncResult();
				mediaSyncResult.setStatus(false);
				mediaSyncResult.setMessage("Media Sync returns an unknow response: " + result.getReceivedDataAsString());
			}
		}
		else
		{
			mediaSyncResult = new MediaSyncResult();
			mediaSyncResult.setStatus(false);
			// On a transport failure the connector's message is passed through as the failure
			// reason.
			mediaSyncResult.setMessage(result.getMessage());
		}
		Log.i("uMovMediaSync", mediaSyncResult.toString());
		return mediaSyncResult;
	}

	public MediaSyncResult onSyncPackageResult(HttpConnectorResult result, MediaHistorical mediaHistoricalToBeSent,
                                               int packageNumber, byte[] mediaBufferToSend)
	{
		MediaSyncResult mediaSyncResult;
		if (result.isSuccess())
		{
			Gson gson = new Gson();
			try
			{
				mediaSyncResult = gson.fromJson(result.getReceivedDataAsString(), MediaSyncResult.class);
				if (mediaSyncResult.getExcludeImage())
				{
					// Unlike mounting, an exclude reply here deletes only the record, not the file
					// on disk.
					DataResult dataResult = this.delete(mediaHistoricalToBeSent);
					if (!dataResult.isOk())
					{
						mediaSyncResult.setStatus(false);
						mediaSyncResult.setMessage("Error on exclude image: " + dataResult.getMessage());
					}
				}
			} catch (JsonParseException jsonParseException)
			{
				mediaSyncResult = new MediaSyncResult();
				mediaSyncResult.setStatus(false);
				mediaSyncResult.setMessage("Photo Sync returns an unknow response: " + result.getReceivedDataAsString());
			}
		}
		else
		{
			mediaSyncResult = new MediaSyncResult();
			mediaSyncResult.setStatus(false);
			mediaSyncResult.setMessage(result.getMessage());
		}

		// Progress is saved only for a successful, non-excluded package. For example, bytesSent
		// 512 plus a 256-byte buffer becomes 768, and lastPackageSent becomes packageNumber.
		// calculatePackagesCountToSendMedia later reads these values to resume.
		if (mediaSyncResult.getStatus() &&
                !mediaSyncResult.getExcludeImage())
		{
			mediaHistoricalToBeSent.setBytesSent(mediaHistoricalToBeSent.getBytesSent() + mediaBufferToSend.length);
			mediaHistoricalToBeSent.setLastPackageSent(packageNumber);
			this.update(mediaHistoricalToBeSent);
		}
		Log.i("uMovMediaSync", mediaSyncResult.toString());
		return mediaSyncResult;
	}

	/**
	 * Retorna os registros prontos para serem enviados ao servidor
	 * @return MediaHistorical de acordo com os criterios
	 */
	public DataResult<MediaHistorical> retrieveRecordsThatCanBeSent()
	{
		return this.dao.retrieveRecordsThatCanBeSent();
	}

	/**
	 * Retorna os registros que nao podem ser enviados ao servidor
	 * @return MediaHistorical de acordo com os criterios
	 */
	public DataResult<MediaHistorical> retrieveRecordsThatCannotBeSent()
	{
		return this.dao.retrieveRecordsThatCannotBeSent();
	}

	public MediaSyncResult synchronizePackage(@NonNull MediaHistorical mediaHistoricalToBeSent,
                                                     int packageNumber, @NonNull byte[] mediaBufferToSend, long packageChecksum)
	{
		return this.synchronizePackage(mediaHistoricalToBeSent, packageNumber, mediaBufferToSend, packageChecksum, new HttpConnector(this.getContext()));
	}

	public boolean thereAreMediaHistoricalsReadyToBeSentByActivityHistorical(long activityHistoricalId)
	{
		return this.dao.thereAreMediaHistoricalReadyToBeSentByActivityHistorical(activityHistoricalId);
	}

    @VisibleForTesting public MediaSyncResult mountMedia(MediaHistorical mediaHistoricalToBeSent, HttpConnector httpConnector)
    {
        AgentService agentService = (AgentService) this.getServiceProvider().getService(AgentService.class);
        String token = agentService.getCurrentAgent().getToken();
        // The current agent's token authenticates the request through the auth-token header.
        httpConnector.addRequestProperty("auth-token", token);
        // Mounting sends no request body; the URL query string carries everything the server
        // needs.
        HttpConnectorResult httpConnectorResult = httpConnector.connect(this.createSyncUrlToMountPhoto(mediaHistoricalToBeSent),(byte[]) null);
        return this.onMountMediaResult(httpConnectorResult, mediaHistoricalToBeSent);
    }

    @VisibleForTesting public MediaSyncResult synchronizePackage(@NonNull MediaHistorical mediaHistoricalToBeSent,
                                                          int packageNumber,
                                                          @NonNull byte[] mediaBufferToSend,
                                                          long packageChecksum,
                                                          HttpConnector httpConnector){

        AgentService agentService = (AgentService) this.getServiceProvider().getService(AgentService.class);

        // Headers must be added before connect, which sends the request.
        httpConnector.addRequestProperty("Content-Type", "multipart/form-data");
        httpConnector.addRequestProperty("auth-token", agentService.getCurrentAgent().getToken());
        // The package length in the URL is taken from the buffer itself, so the last, shorter
        // package reports its real size.
        HttpConnectorResult httpConnectorResult = httpConnector.connect(this.createSyncUrlToSendPackage(
                mediaHistoricalToBeSent,
                packageNumber,
                mediaBufferToSend.length,
                packageChecksum), mediaBufferToSend);

        return this.onSyncPackageResult(httpConnectorResult, mediaHistoricalToBeSent, packageNumber, mediaBufferToSend);
    }

	// =================================================================================================
	// ====================================== PRIVATE METHODS ==========================================
	// =================================================================================================

    private void addCommomParameters(MediaHistorical mediaHistoricalToBeSent, StringBuilder parameters)
    {
        AgentService agentService = (AgentService) this.getServiceProvider().getService(AgentService.class);
        // This call must come first because it writes the leading "?", optionally followed by the
        // AGE_LOGIN parameter and "&". The appends below rely on that prefix.
        this.addLoginParameterWhenEnableFeatureToggle(agentService, parameters);
        parameters.append("TAR_COD=").append(mediaHistoricalToBeSent.getTaskId());
        parameters.append("&PES_COD=").append(mediaHistoricalToBeSent.getActivityId());
        parameters.append("&FOTO_COD=").append(mediaHistoricalToBeSent.getId());
        parameters.append("&IDENTIFICADOR=").append(mediaHistoricalToBeSent.getIdentifier());
        parameters.append("&IMAGE_BY_IMAGEFIELD=").append(mediaHistoricalToBeSent.isMediaByMediaField());
        parameters.append("&TIPO_MIDIA=").append(mediaHistoricalToBeSent.getMediaType());
        parameters.append("&EXTENSAO=").append(this.getFileExtension(mediaHistoricalToBeSent));
    }

    private void addLoginParameterWhenEnableFeatureToggle(AgentService agentService, StringBuilder parameters){
        // With the toggle on, the query starts "?AGE_LOGIN=<login>&TAR_COD=..."; with it off, it
        // starts "?TAR_COD=...".
        if (((FeatureToggleService)this.getServiceProvider().getService(FeatureToggleService.class)).getFeatureToggle().isEnableSyncPhotoUsingLoginRoute()){
            parameters.append("?AGE_LOGIN=");
            parameters.append(agentService.getCurrentAgent().getLogin());
            parameters.append("&");
        }else{
            parameters.append("?");
        }
    }

    private String getParametersMakePhoto(MediaHistorical mediaHistoricalToBeSent)
	{
	    StringBuilder parameters = new StringBuilder();
		this.addCommomParameters(mediaHistoricalToBeSent, parameters);
		return parameters.toString();
	}

	private String getParametersSendPhoto(MediaHistorical mediaHistoricalToBeSent, int packageNumber, int packageLength,
                                                 long packageChecksum)
	{
	    StringBuilder parameters = new StringBuilder();
		this.addCommomParameters(mediaHistoricalToBeSent, parameters);
		// The package-specific parameters follow the common ones, so both URLs share the same
		// leading query string.
		parameters.append("&BLOCO_FOTO=").append(packageNumber);
		parameters.append("&TAMANHO_BLOCO=").append(packageLength);
		parameters.append("&CHECKSUM=").append(packageChecksum);
		return parameters.toString();
	}

	private String getSyncAdress()
	{
		SystemParametersService systemParametersService = this.getServiceProvider().getService(SystemParametersService.class);
		SystemParameters systemParameters = systemParametersService.getSystemParameters();

		String formatedServletPath = systemParameters.getUrlServlet();
		boolean secureConnection = systemParameters.isSecureConnection();
		String servletComplement = systemParameters.getServletComplement();
		int servletPort = systemParameters.getServletPort();
		// The protocol prefix comes from the secure-connection flag, and HTTPProtocol joins it
		// with the servlet path, port and complement into the base address.
		HTTPProtocol protocolManager = new HTTPProtocol(formatedServletPath, secureConnection);
		return protocolManager.getCompleteURLWithProtocol(servletPort, servletComplement);
	}


}
