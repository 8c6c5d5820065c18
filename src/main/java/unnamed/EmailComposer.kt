/*
 * Builds an ACTION_SEND email intent from the send-creature form. EmailData.Factory turns the view
 * model's data and localised strings into recipients, subject and body. createEmailIntent attaches
 * the form's image file through a FileProvider content URI when there is one. A mailto selector
 * limits the offered apps to those handling mailto links.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import com.melviria.creaturesofearthfree.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class EmailComposer(val context: Context, val formViewModel: SendCreatureFormViewModel) {

    fun createEmailIntent(): Intent {

        val intent = Intent(Intent.ACTION_SEND)
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)

        // No attachment is added when imageFile is null. getUriForFile needs a provider declared
        // under this authority and throws IllegalArgumentException for a file outside its
        // configured paths.
        formViewModel.imageFile?.let { imgFileToSend ->
            val imgUri = FileProvider.getUriForFile(
                context,
                context.packageName + ".fileprovider",
                imgFileToSend
            )
            imgUri?.let {
                // The flag lets the receiving app read the content URI without its own storage
                // permission.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.putExtra(Intent.EXTRA_STREAM, imgUri)
            }
        }


        val emailData = EmailData.Factory.create(context, formViewModel)
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(emailData.emailTo))
        // The sender's own address from the form is copied on the message.
        intent.putExtra(Intent.EXTRA_CC, arrayOf(emailData.emailCc))
        intent.putExtra(Intent.EXTRA_SUBJECT, emailData.subject)
        intent.putExtra(Intent.EXTRA_TEXT, emailData.bodyText)

        val mailto = Intent(Intent.ACTION_SENDTO).apply {
            setData(
                Uri.fromParts(
                    "mailto",
                    emailData.emailTo,
                    null
                )
            )
        }

        // Apps are matched by the mailto selector, but the delivered intent is still the
        // ACTION_SEND one carrying the extras and the attachment.
        intent.selector = mailto

        return intent
    }


    data class EmailData(
        val emailTo: String,
        val emailCc: String,
        val subject: String,
        val bodyText: String
    ) {

        companion object Factory {
            fun create(ctx: Context, model: SendCreatureFormViewModel): EmailData {
                val creatureData = model.data

                // Each yes/no flag is turned into a localised word and placed into its own
                // formatted line.
                val isAgreedString = ctx.getString(
                    R.string.str_sendcreature_isTermsAgreed,
                    if (creatureData.isTermsAgreed)
                        ctx.getString(R.string.str_sendcreature_yes)
                    else
                        ctx.getString(R.string.str_sendcreature_no)
                )

                val includeToAppString = ctx.getString(
                    R.string.str_sendcreature_includeInApp,
                    if (creatureData.isIncludeInApp)
                        ctx.getString(R.string.str_sendcreature_yes)
                    else
                        ctx.getString(R.string.str_sendcreature_no)
                )

                val currentDate = ctx.getString(
                    R.string.str_sendcreature_date,
                    currentDate()
                )

                val warningText = ctx.getString(R.string.str_sendcreature_warning)

                // trimMargin removes everything up to each leading '|', so the source indentation
                // does not reach the email. The warning text both opens and closes the body.
                val bodyText = """
                    |$warningText
                    |$isAgreedString
                    |${ctx.getString(R.string.str_sendcreature_name, creatureData.name)}
                    |${ctx.getString(R.string.str_sendcreature_latinname, creatureData.latinName)}
                    |${ctx.getString(R.string.str_sendcreature_location, creatureData.location)}
                    |${ctx.getString(R.string.str_sendcreature_info, creatureData.info)}
                    |${ctx.getString(R.string.str_sendcreature_sendername, creatureData.senderName)}
                    |${ctx.getString(R.string.str_sendcreature_email, creatureData.email)}
                    |${ctx.getString(R.string.str_sendcreature_nickname, creatureData.nickname)}
                    |$includeToAppString
                    |$currentDate
                    |$warningText
                    """.trimMargin()

                // The subject reuses the name line's format, so it reads the same as the name line
                // in the body.
                return EmailData(
                    emailTo = ctx.getString(R.string.email_address),
                    emailCc = creatureData.email,
                    subject = ctx.getString(R.string.str_sendcreature_name, creatureData.name),
                    bodyText = bodyText
                )
            }

            /**
             * Formats today's date as four-digit year, month and day in the default locale. A new
             * SimpleDateFormat is made on each call, so no instance is shared between callers.
             */
            fun currentDate(): String {
                return SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Calendar.getInstance().time)
            }

        }
    }



}
