/*
 * Reads and writes user details as a JSON object with twenty-one keys, through a Gson TypeAdapter
 * nested in a value class. The outer class forwards the twenty-one values, in a fixed order, to
 * its superclass constructor. The adapter looks up one delegate adapter per property when it is
 * constructed. read() fills local variables from whatever keys arrive, in any order, and then
 * calls that constructor once. write() emits every key in declaration order. Strings, lists, sets
 * and nested objects default to null, and the insolvent flag defaults to false.
 */
package com.zalririx.sdk.internal.domains.user;

import com.zalririx.sdk.api.domains.UserClientOption;
import com.zalririx.sdk.api.domains.user.AcceptedGtcs;
import com.zalririx.sdk.api.domains.user.AcceptedPp;
import com.zalririx.sdk.api.domains.user.ClassLevel;
import com.zalririx.sdk.api.services.tracking.domain.CommunityId;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.List;
import java.util.Set;

final class AutoValue_UserDetailsImpl extends UserDetailsValue {

  /**
   * Parameter order here must match the call in read() and the superclass constructor. Many of the
   * parameters are Strings, so a swapped pair would still compile.
   */
  AutoValue_UserDetailsImpl(
      String firstName,
      String lastName,
      String originalCommunity,
      List<CommunityId> additionalCommunityIds,
      String phone,
      String email,
      String dateOfBirth,
      String language,
      String financeEmail,
      String paymentMethodReminder,
      String referralCode,
      ClassLevel defaultClassLevel,
      String id,
      String account,
      boolean insolvent,
      Boolean blocked,
      Boolean archived,
      Set<UserClientOption> clientOptions,
      List<String> extIds,
      AcceptedGtcs acceptedGtcs,
      AcceptedPp acceptedPp) {
    super(firstName, lastName, originalCommunity, additionalCommunityIds, phone, email, dateOfBirth, language, financeEmail, paymentMethodReminder, referralCode, defaultClassLevel, id, account, insolvent, blocked, archived, clientOptions, extIds, acceptedGtcs, acceptedPp);
  }

  /**
   * Gson resolves each delegate adapter once, in the constructor. Later reads and writes only call
   * them.
   */
  public static final class GsonTypeAdapter extends TypeAdapter<UserDetailsImpl> {
    private final TypeAdapter<String> firstNameAdapter;
    private final TypeAdapter<String> lastNameAdapter;
    private final TypeAdapter<String> originalCommunityAdapter;
    private final TypeAdapter<List<CommunityId>> additionalCommunityIdsAdapter;
    private final TypeAdapter<String> phoneAdapter;
    private final TypeAdapter<String> emailAdapter;
    private final TypeAdapter<String> dateOfBirthAdapter;
    private final TypeAdapter<String> languageAdapter;
    private final TypeAdapter<String> financeEmailAdapter;
    private final TypeAdapter<String> paymentMethodReminderAdapter;
    private final TypeAdapter<String> referralCodeAdapter;
    private final TypeAdapter<ClassLevel> defaultClassLevelAdapter;
    private final TypeAdapter<String> idAdapter;
    private final TypeAdapter<String> accountAdapter;
    private final TypeAdapter<Boolean> insolventAdapter;
    private final TypeAdapter<Boolean> blockedAdapter;
    private final TypeAdapter<Boolean> archivedAdapter;
    private final TypeAdapter<Set<UserClientOption>> clientOptionsAdapter;
    private final TypeAdapter<List<String>> extIdsAdapter;
    private final TypeAdapter<AcceptedGtcs> acceptedGtcsAdapter;
    private final TypeAdapter<AcceptedPp> acceptedPpAdapter;

    /**
     * For the List and Set fields, getAdapter is called with a TypeToken built from a raw class
     * and an element class. Its result is not statically typed to the element type, so it is cast,
     * and the unchecked warning is suppressed.
     */
    @SuppressWarnings("unchecked")
    public GsonTypeAdapter(Gson gson) {
      this.firstNameAdapter = gson.getAdapter(String.class);
      this.lastNameAdapter = gson.getAdapter(String.class);
      this.originalCommunityAdapter = gson.getAdapter(String.class);
      this.additionalCommunityIdsAdapter = (TypeAdapter<List<CommunityId>>) gson.getAdapter(TypeToken.getParameterized(List.class, CommunityId.class));
      this.phoneAdapter = gson.getAdapter(String.class);
      this.emailAdapter = gson.getAdapter(String.class);
      this.dateOfBirthAdapter = gson.getAdapter(String.class);
      this.languageAdapter = gson.getAdapter(String.class);
      this.financeEmailAdapter = gson.getAdapter(String.class);
      this.paymentMethodReminderAdapter = gson.getAdapter(String.class);
      this.referralCodeAdapter = gson.getAdapter(String.class);
      this.defaultClassLevelAdapter = gson.getAdapter(ClassLevel.class);
      this.idAdapter = gson.getAdapter(String.class);
      this.accountAdapter = gson.getAdapter(String.class);
      this.insolventAdapter = gson.getAdapter(Boolean.class);
      this.blockedAdapter = gson.getAdapter(Boolean.class);
      this.archivedAdapter = gson.getAdapter(Boolean.class);
      this.clientOptionsAdapter = (TypeAdapter<Set<UserClientOption>>) gson.getAdapter(TypeToken.getParameterized(Set.class, UserClientOption.class));
      this.extIdsAdapter = (TypeAdapter<List<String>>) gson.getAdapter(TypeToken.getParameterized(List.class, String.class));
      this.acceptedGtcsAdapter = gson.getAdapter(AcceptedGtcs.class);
      this.acceptedPpAdapter = gson.getAdapter(AcceptedPp.class);
    }

    @SuppressWarnings("rawtypes")
    @Override
    public UserDetailsImpl read(JsonReader jsonReader) throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      // Every property starts at its absent value, so a key that never appears leaves null, or
      // false for insolvent, in the built object.
      String firstName = null;
      String lastName = null;
      String originalCommunity = null;
      List<CommunityId> additionalCommunityIds = null;
      String phone = null;
      String email = null;
      String dateOfBirth = null;
      String language = null;
      String financeEmail = null;
      String paymentMethodReminder = null;
      String referralCode = null;
      ClassLevel defaultClassLevel = null;
      String id = null;
      String account = null;
      // insolvent is a primitive and cannot tell "absent" from false, while blocked and archived
      // are Booleans that stay null when missing. For example, {} gives insolvent false, blocked
      // null and archived null.
      boolean insolvent = false;
      Boolean blocked = null;
      Boolean archived = null;
      Set<UserClientOption> clientOptions = null;
      List<String> extIds = null;
      AcceptedGtcs acceptedGtcs = null;
      AcceptedPp acceptedPp = null;
      // Keys are handled as they arrive, in any order. If a key repeats, the later value
      // overwrites the earlier one.
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // A null value is consumed and skipped before the switch. Every field therefore keeps its
        // default, and no delegate adapter sees a JSON null here.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "firstName":
          {
            firstName = firstNameAdapter.read(jsonReader);
            break;
          }
          case "lastName":
          {
            lastName = lastNameAdapter.read(jsonReader);
            break;
          }
          case "originalCommunity":
          {
            originalCommunity = originalCommunityAdapter.read(jsonReader);
            break;
          }
          case "additionalCommunityIds":
          {
            // The collection adapter reads the whole JSON array, and the CommunityId adapter from
            // the same Gson builds each element.
            additionalCommunityIds = additionalCommunityIdsAdapter.read(jsonReader);
            break;
          }
          case "phone":
          {
            phone = phoneAdapter.read(jsonReader);
            break;
          }
          case "email":
          {
            email = emailAdapter.read(jsonReader);
            break;
          }
          case "dateOfBirth":
          {
            dateOfBirth = dateOfBirthAdapter.read(jsonReader);
            break;
          }
          case "language":
          {
            language = languageAdapter.read(jsonReader);
            break;
          }
          case "financeEmail":
          {
            financeEmail = financeEmailAdapter.read(jsonReader);
            break;
          }
          case "paymentMethodReminder":
          {
            paymentMethodReminder = paymentMethodReminderAdapter.read(jsonReader);
            break;
          }
          case "referralCode":
          {
            referralCode = referralCodeAdapter.read(jsonReader);
            break;
          }
          case "defaultClassLevel":
          {
            defaultClassLevel = defaultClassLevelAdapter.read(jsonReader);
            break;
          }
          case "id":
          {
            id = idAdapter.read(jsonReader);
            break;
          }
          case "account":
          {
            account = accountAdapter.read(jsonReader);
            break;
          }
          case "insolvent":
          {
            // The Boolean from the adapter is unboxed into the primitive. This only happens for a
            // non-null token, because of the null check above.
            insolvent = insolventAdapter.read(jsonReader);
            break;
          }
          case "blocked":
          {
            blocked = blockedAdapter.read(jsonReader);
            break;
          }
          case "archived":
          {
            archived = archivedAdapter.read(jsonReader);
            break;
          }
          case "clientOptions":
          {
            clientOptions = clientOptionsAdapter.read(jsonReader);
            break;
          }
          case "extIds":
          {
            extIds = extIdsAdapter.read(jsonReader);
            break;
          }
          case "acceptedGtcs":
          {
            acceptedGtcs = acceptedGtcsAdapter.read(jsonReader);
            break;
          }
          case "acceptedPp":
          {
            acceptedPp = acceptedPpAdapter.read(jsonReader);
            break;
          }
          default:
          {
            // Unknown keys are skipped whole, so new server fields do not break parsing.
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      // The twenty-one values go to the constructor in its declared order, which differs from the
      // order of the switch cases.
      return new AutoValue_UserDetailsImpl(firstName, lastName, originalCommunity, additionalCommunityIds, phone, email, dateOfBirth, language, financeEmail, paymentMethodReminder, referralCode, defaultClassLevel, id, account, insolvent, blocked, archived, clientOptions, extIds, acceptedGtcs, acceptedPp);
    }

    @Override
    public void write(JsonWriter jsonWriter, UserDetailsImpl object) throws IOException {
      // A null details object becomes a JSON null, not an empty object.
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      // Each key is written in the same order as the constructor parameters. Null property values
      // are handed to their adapters, and the writer's null setting decides whether they appear.
      jsonWriter.beginObject();
      jsonWriter.name("firstName");
      firstNameAdapter.write(jsonWriter, object.firstName());
      jsonWriter.name("lastName");
      lastNameAdapter.write(jsonWriter, object.lastName());
      jsonWriter.name("originalCommunity");
      originalCommunityAdapter.write(jsonWriter, object.originalCommunity());
      jsonWriter.name("additionalCommunityIds");
      additionalCommunityIdsAdapter.write(jsonWriter, object.additionalCommunityIds());
      jsonWriter.name("phone");
      phoneAdapter.write(jsonWriter, object.phone());
      jsonWriter.name("email");
      emailAdapter.write(jsonWriter, object.email());
      jsonWriter.name("dateOfBirth");
      dateOfBirthAdapter.write(jsonWriter, object.dateOfBirth());
      jsonWriter.name("language");
      languageAdapter.write(jsonWriter, object.language());
      jsonWriter.name("financeEmail");
      financeEmailAdapter.write(jsonWriter, object.financeEmail());
      jsonWriter.name("paymentMethodReminder");
      paymentMethodReminderAdapter.write(jsonWriter, object.paymentMethodReminder());
      jsonWriter.name("referralCode");
      referralCodeAdapter.write(jsonWriter, object.referralCode());
      jsonWriter.name("defaultClassLevel");
      defaultClassLevelAdapter.write(jsonWriter, object.defaultClassLevel());
      jsonWriter.name("id");
      idAdapter.write(jsonWriter, object.id());
      jsonWriter.name("account");
      accountAdapter.write(jsonWriter, object.account());
      jsonWriter.name("insolvent");
      // The primitive is boxed for the Boolean adapter, so insolvent is always written as true or
      // false.
      insolventAdapter.write(jsonWriter, object.insolvent());
      jsonWriter.name("blocked");
      // blocked and archived may be null, unlike insolvent. For those two, the output can hold a
      // null or drop the key.
      blockedAdapter.write(jsonWriter, object.blocked());
      jsonWriter.name("archived");
      archivedAdapter.write(jsonWriter, object.archived());
      jsonWriter.name("clientOptions");
      // The Set adapter writes the options as a JSON array, using the UserClientOption adapter
      // from the same Gson.
      clientOptionsAdapter.write(jsonWriter, object.clientOptions());
      jsonWriter.name("extIds");
      extIdsAdapter.write(jsonWriter, object.extIds());
      jsonWriter.name("acceptedGtcs");
      acceptedGtcsAdapter.write(jsonWriter, object.acceptedGtcs());
      jsonWriter.name("acceptedPp");
      acceptedPpAdapter.write(jsonWriter, object.acceptedPp());
      jsonWriter.endObject();
    }
  }

}
