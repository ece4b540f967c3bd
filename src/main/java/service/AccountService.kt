/*
 * Account operations built on AccountLoginFlow: loading mobility contracts and payment references,
 * activating a contract by reference, accepting consent, recovering and changing the password, and
 * registering by nif. Public methods either call a private helper that starts at attempt 0 or call
 * the account repository from the base class directly. In the contract, activation, consent and
 * password-change flows, a ParkingNotAllowedException triggers one refreshToken() and a second
 * attempt, and a repeated failure becomes AuthenticationException. Most flows also turn any error
 * they do not list into NetworkException. The attempt count travels as a parameter, so calls share
 * no retry state.
 */
package service

import app.api.LorveRio
import auth.error.LoginDataException
import app.session2.SessionGateway
import app.apierror.InvalidInputApiError
import app.apierror.ValidationApiError
import app.apierror.WarningsApiError
import api.auth.AuthApi
import app.validation.FieldWarning
import app.api.errors.FirstApiErrorException as AcceptRgpdException
import app.api.errors.SecondApiErrorException as ActivateMobilityException
import app.api.errors.ThirdApiErrorException as ChangePasswordException
import app.api.errors.FourthApiErrorException as ContractsException
import app.api.errors.FirstErrorStub as EmptyFieldsException
import app.api.errors.SecondErrorStub as InvalidPasswordException
import app.api.errors.ThirdErrorStub as MissingActionException
import app.api.errors.FourthErrorStub as PasswordMismatchException
import app.api.errors.FifthApiErrorException as RecoverPasswordException
import app.api.errors.SixthApiErrorException as RegisterCode29Exception
import app.api.errors.SeventhApiErrorException as RegisterCode32Exception
import app.api.errors.EighthApiErrorException as RegisterCode34Exception
import app.api.errors.NinthApiErrorException as RegisterException
import app.api.errors.TenthApiErrorException as SibsException
import app.errors.AuthenticationException
import app.errors.NetworkException
import io.reactivex.Completable
import io.reactivex.Single
import auth.login.AccountLoginFlow
import app.model.AccountData
import app.model.TalreZoContract as MobilityContract
import app.model.MobilitySibsContracts as MobilityContracts
import app.model.RegisterData
import app.model.TalreZoSibsReference as SibsReference
import app.repository.RemoteConfigRepository
import app.exceptions.ParkingNotAllowedException
import results.unwrap
import results.unwrapCompletable
import results.wrap
import app.common.source.StateSource
import session.SessionRepository
import login.di.LoginSubcomponentFactory
import validation.PlateValidator
import vehicles.VehicleRepository

/**
 * The vehicle and tariff lists, receipts, session calls and payment methods all come from
 * getAccountRepository() of the base class, while consent state comes from rgpdRepository.
 */
class AccountService(
    settingsRepository: LoginSubcomponentFactory, remoteConfigRepository: RemoteConfigRepository,
    private val rgpdRepository: StateSource, accountRepository: LorveRio,
    authenticationRepository: AuthApi, sessionRepository: SessionRepository,
    vehiclesRepository: VehicleRepository, adobeRepository: SessionGateway
) : AccountLoginFlow(
    accountRepository, authenticationRepository, sessionRepository,
    vehiclesRepository, adobeRepository, remoteConfigRepository
) {

    /**
     * Both lists are requested together and merged by combineContracts, which throws
     * ParkingNotAllowedException when either list is missing. Trace: attempt 0 fails that way, the
     * token is refreshed and attempt 1 runs; if that also fails, the result is
     * AuthenticationException. Other errors, including ContractsException and SibsException, reach
     * the caller unchanged.
     */
    private fun getContractsWithRetry(attempt: Int): Single<MobilityContracts> =
        Single.zip(
            getAccountRepository().getVehicleList(),
            getAccountRepository().getTariffList()
        ) { contracts, sibs -> combineContracts(contracts, sibs) }.onErrorResumeNext { it: Throwable ->
                if (it is ParkingNotAllowedException) if (attempt < 1) super.refreshToken()
                    .andThen(getContractsWithRetry(attempt + 1)) else Single.error(
                    AuthenticationException()
                ) else Single.error(it)
            }.onErrorResumeNext { it: Throwable ->
                if (it is ContractsException || it is SibsException || it is AuthenticationException) Single.error(it)
                else Single.error(it)
            }

    /**
     * Activates a contract, then refreshes the token after success. It uses the same one-retry
     * rule as getContractsWithRetry. Only ActivateMobilityException and AuthenticationException
     * keep their type; everything else becomes NetworkException.
     */
    private fun setMobilityContract(
        sibsRef: String, alias: String, contractNumber: String, attempt: Int
    ): Completable =
        getAccountRepository().getReceipt(
            sibsRef, alias, contractNumber
        ).wrap()
            .doOnSuccess { wrapper ->
                if (wrapper.hasCode())
                    // A response carrying a code is marked with this cause before unwrap(), so a
                    // server-side rejection can be told apart from a transport failure.
                    wrapper.cause = ActivateMobilityException(wrapper)
            }
            .unwrap()
            .flatMapCompletable { Completable.complete() }
            .andThen(super.refreshToken())
            .onErrorResumeNext { it: Throwable ->
                if (it is ParkingNotAllowedException) if (attempt < 1) super.refreshToken()
                    .andThen(setMobilityContract(sibsRef, alias, contractNumber, attempt + 1))
                else Completable.error(AuthenticationException()) else Completable.error(it)
            }.onErrorResumeNext { it: Throwable ->
                if (it is ActivateMobilityException || it is AuthenticationException) Completable.error(it)
                else Completable.error(NetworkException())
            }

    /**
     * Follows the same pattern as setMobilityContract. There is one retry after a token refresh,
     * and only AcceptRgpdException, AuthenticationException and LoginDataException (no parking
     * account yet: the consent screens open account configuration) are passed through unchanged.
     */
    private fun acceptRgpdWithRetry(attempt: Int): Completable =
        rgpdRepository.observeState().wrap().flatMap { response ->
            if (response.hasCode()) response.cause = AcceptRgpdException(response)
            // The response is re-emitted whatever its code, so the cause set above is the only
            // thing that marks a rejection for unwrapCompletable().
            Single.just(response)
        }.unwrapCompletable()
            .andThen(super.refreshToken())
            .onErrorResumeNext { it: Throwable ->
                if (it is ParkingNotAllowedException) if (attempt < 1) super.refreshToken()
                    .andThen(acceptRgpdWithRetry(attempt + 1)) else Completable.error(
                    AuthenticationException()
                ) else Completable.error(it)
            }.onErrorResumeNext { it: Throwable ->
                if (it is AcceptRgpdException || it is AuthenticationException || it is LoginDataException) Completable.error(it)
                else Completable.error(NetworkException())
            }

    /**
     * Asks for password recovery for the email. A response with a non-null code is marked with
     * RecoverPasswordException. There is no token refresh or retry, and any other failure becomes
     * NetworkException.
     */
    fun recoverPassword(email: String): Completable =
        getAccountRepository().getSessionHistory(email)
            .doOnSuccess { response ->
                if (response.code != null) response.cause = RecoverPasswordException(response)
            }
            .unwrap()
            .flatMapCompletable {
                // The response body is discarded, because completion alone signals success.
                Completable.complete()
            }
            .onErrorResumeNext { it: Throwable ->
                if (it is RecoverPasswordException) Completable.error(it)
                else Completable.error(NetworkException())
            }


    /**
     * Looks up registration data for the nif and returns the action the caller should take.
     * Throwing inside doOnSuccess sends the exception down the error path, so map only runs when
     * the response had no code and hasActionType() returned true.
     */
    fun registerByNif(nif: String): Single<RegisterData> =
        getAccountRepository().getParkingZone(
            nif
        )
            .doOnSuccess { response ->
                if (response.hasCode()) {
                    // Example: code -29 gives RegisterCode29Exception, and any other code, such as
                    // -5, gives the generic RegisterException.
                    when (response.code) {
                        -34 -> throw RegisterCode34Exception(
                            response
                        )
                        -29 -> throw RegisterCode29Exception(
                            response
                        )
                        -32 -> throw RegisterCode32Exception(
                            response
                        )
                        else -> throw RegisterException(response)
                    }
                }
                else if (!response.hasActionType()) throw MissingActionException()
            }
            .map { response ->
                RegisterData(response.actionType!!, response.actionUrl, response.actionLabel)
            }
            .onErrorResumeNext { it: Throwable ->
                if (it is RegisterException || it is RegisterCode34Exception || it is RegisterCode29Exception
                    || it is RegisterCode32Exception || it is MissingActionException)
                    // There is no token retry here. Every listed exception passes through, and
                    // anything else, including transport errors, becomes NetworkException.
                    Single.error(it) else Single.error(NetworkException())
            }


    /**
     * Validates locally before any request, in a fixed order. For old "", new "a" and confirm "b",
     * the result is EmptyFieldsException, not a mismatch. A retry re-runs the settings fetch and
     * validation with attempt + 1. A caller that passes attempt 1 or more gets no retry.
     */
    fun changePassword(
        oldPassword: String,
        newPassword: String,
        confirmPassword: String,
        attempt: Int = 0
    ): Completable =
        getRemoteConfigRepository().getAppSettingsSingle()
            .flatMap { appSettings ->
                // Pré-validações ocorrem aqui, em memória.
                if (oldPassword.isEmpty() || newPassword.isEmpty() || confirmPassword.isEmpty()) {
                    // Any empty field ends the chain here, before the regex or match checks run.
                    Single.error(EmptyFieldsException())
                } else if (!PlateValidator(appSettings.regexPassword).isValid(newPassword)) {
                    // The new password is checked against the regexPassword pattern from the app
                    // settings.
                    Single.error(InvalidPasswordException())
                } else if (newPassword != confirmPassword) {
                    // The mismatch check runs only after the new password has passed the pattern.
                    Single.error(PasswordMismatchException())
                } else {
                    Single.just(appSettings)
                }
            }
            .flatMap {
                // The settings value is no longer needed; the request is only reached after all
                // three checks have passed.
                getAccountRepository().getSessionSummary(oldPassword, newPassword)
            }
            .wrap()
            .flatMap { response: InvalidInputApiError ->
                // Apenas para adicionar a captura (catch)
                if (response.code != null) response.cause = ChangePasswordException(response)
                // The response is passed on unchanged; a non-null code is signalled only through
                // the ChangePasswordException cause.
                Single.just(response)
            }
            .unwrapCompletable()
            .andThen(getAccountRepository().getVehicleDetails(newPassword))
            .andThen(Completable.complete())
            .onErrorResumeNext { it: Throwable ->
                if (it is ParkingNotAllowedException) if (attempt < 1) super.refreshToken()
                    .andThen(
                        changePassword(
                            oldPassword, newPassword, confirmPassword, attempt + 1
                        )
                    )
                else Completable.error(AuthenticationException()) else Completable.error(it)
            }.onErrorResumeNext { it: Throwable ->
                if (it is EmptyFieldsException || it is InvalidPasswordException ||
                    it is PasswordMismatchException || it is ChangePasswordException ||
                    it is AuthenticationException
                ) Completable.error(it)
                else Completable.error(NetworkException())
            }


    /**
     * Starts at attempt 0, which allows exactly one refresh-and-retry.
     */
    fun setMobilityContractBySibs(
        sibsRef: String, alias: String, contractNumber: String
    ): Completable = setMobilityContract(sibsRef, alias, contractNumber, 0)

    /**
     * Starts at attempt 0, giving one retry after a token refresh.
     */
    fun acceptRgpd(): Completable = acceptRgpdWithRetry(0)

    /**
     * Returns the repository result directly, with no retry or error mapping.
     */
    fun getSibs(): Single<AccountData> = getAccountRepository().getPaymentMethods()

    /**
     * Starts at attempt 0, so at most two fetches of both lists happen.
     */
    fun getContracts(): Single<MobilityContracts> = getContractsWithRetry(0)

    private companion object {

        // Merges the two responses into MobilityContracts, with the payment references first and
        // the contracts second.
        private fun combineContracts(
            contracts: ValidationApiError,
            sibs: WarningsApiError
        ): MobilityContracts =
            if (contracts.errors == null || sibs.warnings == null)
                // A missing list is treated as a token problem, which drives the retry in
                // getContractsWithRetry.
                throw ParkingNotAllowedException()
            else {
                // The contracts response is checked before the payment-reference response, so when
                // both carry a code, ContractsException wins.
                if (contracts.hasCode())
                    throw ContractsException(contracts)
                else if (sibs.hasCode())
                    throw SibsException(sibs)
                // References are deduplicated by plates, so the first entry per plates value is
                // kept and all null plates count as one key. Entries without an id are then
                // dropped.
                MobilityContracts(
                    sibs.warnings?.let { warnings ->
                        warnings.distinctBy { sibsItem -> sibsItem.plates }
                            .mapNotNull { sibsItem: FieldWarning ->
                                    sibsItem.id?.let {
                                        // The id is converted with toLong(), and a single plates
                                        // value becomes a one-element list, or an empty list when
                                        // it is null.
                                        SibsReference(
                                            it.toLong(),
                                            sibsItem.plates?.let { listOf(it) }
                                                ?: emptyList()
                                        )
                                    }
                                }
                    } ?: emptyList(),
                    contracts.errors?.let { errors ->
                        errors.distinctBy { contract -> contract.id }
                            .mapNotNull {
                                // Deduplication by id happens before filtering. So with ids [1,
                                // 1], if the first entry has a null address, no contract with id 1
                                // survives. The id!! cannot fail because takeIf has already
                                // required a non-null id.
                                it.address?.takeIf { it2 -> it.id != null }?.let { it2 ->
                                    MobilityContract(
                                        it.id!!.toLong(), it2, emptyList()
                                    )
                                }
                            }
                    } ?: emptyList()
                )
            }
    }

}
