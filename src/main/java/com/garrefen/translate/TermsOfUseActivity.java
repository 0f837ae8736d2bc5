/*
 * Shows the terms-of-use screen. After the layout is inflated, it fills in the header text, a long
 * HTML terms document and a support e-mail line, then wires the close icon to finish the activity.
 * onCreate must run initComponent before initListeners, because the listener is attached to the
 * close icon that initComponent looks up. The HTML is parsed into styled text with tappable web
 * links. The last 28 characters of the e-mail line become a tappable, recoloured, un-underlined
 * span that opens a mail chooser, and if no activity can handle it a short toast is shown instead.
 */
package com.garrefen.translate;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrefen.translate.util.Constants;
import com.garrefen.translate.util.NetworkConnection;

/**
 * All setup happens once in onCreate. Apart from a NetworkConnection instance, the fields are view
 * references looked up once in initComponent.
 */
public class TermsOfUseActivity extends BaseActivity {
    private NetworkConnection networkConnection;
    /**
     * Title bar text, filled from the terms_of_services string resource in code rather than from
     * the layout.
     */
    private TextView tvHeader;
    /**
     * Close icon; tapping it finishes the activity.
     */
    private ImageView imClose;
    /**
     * Body view that receives the parsed HTML terms and handles taps on the links embedded in
     * them.
     */
    private TextView tvPrivacyPolicyText;
    /**
     * Shows the formatted support e-mail sentence; its trailing address part becomes the tappable
     * mail span.
     */
    private TextView tvPrivacyPolicyEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflation has to come first: every findViewById in initComponent returns null until the
        // layout is set, and the later setText calls would then throw NullPointerException.
        setContentView(R.layout.activity_terms_of_service);

        initComponent();
        initListeners();
    }

    /**
     * Relies on imClose having been assigned by initComponent, so it must not be called before it.
     */
    private void initListeners() {
        imClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ending this activity lets the system bring back the activity below it in the
                // task.
                finish();
            }
        });
    }

    /**
     * The e-mail line is formatted and set first, then read back from the view, so the span
     * offsets below are computed on exactly the text the user sees.
     */
    private void initComponent() {
        networkConnection = new NetworkConnection();
        tvHeader = findViewById(R.id.tv_header);
        imClose = findViewById(R.id.im_close);
        tvHeader.setText(getResources().getString(R.string.terms_of_services));
        tvPrivacyPolicyText = findViewById(R.id.tv_privacy_policy_text);
        tvPrivacyPolicyEmail = findViewById(R.id.tv_privacy_policy_email);
        // The format argument replaces the placeholder in the privacy_policy_email resource with
        // the support address from Constants; the spans below assume the formatted result ends
        // with that address.
        tvPrivacyPolicyEmail.setText(getString(R.string.privacy_policy_email, Constants.getCustomerSupportEmail()));
        // Html.fromHtml(String, int) exists only from API level 24, so older devices take the else
        // branch with the single-argument form. Both branches pass the same markup, and
        // FROM_HTML_MODE_LEGACY requests the same paragraph handling as the older call, so the
        // rendered text matches across versions.
        if (Build.VERSION.SDK_INT >= 24) {
            // Without LinkMovementMethod the anchor tags still render as link-styled URLSpans but
            // taps on them do nothing; with it, a tap opens the href through an ACTION_VIEW
            // intent.
            tvPrivacyPolicyText.setMovementMethod(LinkMovementMethod.getInstance());
            // Raw newlines inside the markup are treated as ordinary whitespace by the HTML
            // parser, so visible breaks come only from the p and br tags; entities such as the
            // em-space and ampersand entities are decoded into characters.
            tvPrivacyPolicyText.setText(Html.fromHtml("<b>USE OF SAMPLE LINGO CO.</b>\n" +
                    "<p>You may use information available at Sample Lingo Co. for your own personal, non-commercial use, provided that you agree with, and comply with our terms Terms of Service and Terms of Use. If the information is an original content from Sample Lingo Co., we require proper attribution with a link back to our website. Sample Lingo Co. reserves the right to require you to cease distributing our original content at any time for any reason. Use of information obtained from or through Sample Lingo Co. is at your own risk.</p>\n" +
                    "<b>DISCLAIMER</b>\n" +
                    "<p>Sample Lingo Co., AND ALL INFORMATION, PRODUCTS, CONTENT AND SERVICES ACCESSED THROUGH OR PROVIDED BY Sample Lingo Co., ARE MADE AVAILABLE “AS IS” WITHOUT WARRANTY OF ANY KIND. Sample Lingo Co. HEREBY DISCLAIMS ALL WARRANTIES CONCERNING THE WEBSITE, WHETHER EXPRESS OR IMPLIED FOR A PARTICULAR PURPOSE AND NONINFRINGEMENT.</p>\n" +
                    "\n" +
                    "<b>INTELLECTUAL PROPERTY</b>\n" +
                    "<p>You acknowledge that Sample Lingo Co. owns all intellectual property rights related to it, which include the copyrights in our web page designs and original content. Sample Lingo Co. provides access to third party-published content, and that content is often protected by copyright law. Generally, you may not copy,modify, re-publish or re-distribute any of the third party content to which you gain access through Sample Lingo Co., without first obtaining the consent of theowner of that content.</p>\n" +
                    "\n" +
                    "<b>PRIVACY POLICY AND COOKIE USAGE</b>\n" +
                    "<p>Sample Lingo Co. understands that you care how your information is used and shared and we take this with absolute seriousness and vigilance. Information about our website visitor is kept confidential in our organization and we are not in the business of selling it to others. We receive and store certain types of information whenever you interact with us. For instance, like many websites on the internet, we use “cookies,” and we obtain certain types of information when your web browser accesses lingo.example, or advertisements and other content served by or on behalf of lingo.example on other Web sites. The specific cookie types are indicated below :</p>\n" +
                    "<p>Cloudflare : To ensure our pages are served faster and to manage the load to our servers so we can provide you better service, we use cloudflare which sets cookies. Their security and privacy policy provides more information.</p>\n" +
                    "<p>Analytical and Social Media Cookies : We use social media sharing tool so that you as a user can more easily share the content on our website, as well as analytical cookies that will help us identify and count the number of visitors and to see how visitors move around the site when they’re using it. This helps us to improve the way our website works.</p>\n" +
                    "&emsp;&emsp;<ul>Google Analytics:<a href=\"https://www.lingo.example/privacy-policy\">Privacy Policy.</a><br/>" +
                    "&emsp;&emsp;Facebook: Cookie Information and <a href=\"https://www.lingo.example/privacy-policy\">Privacy Policy</a><br/>" +
                    "&emsp;&emsp;Twitter: <a href=\"https://www.lingo.example/privacy-policy\">Privacy Policy</a> and <a href=\"https://www.lingo.example/privacy-policy\">Cookie Policy</a><br/>" +
                    "&emsp;&emsp;Google Plus: <a href=\"https://www.lingo.example/privacy-policy\">Privacy Policy</a><br/>" +
                    "&emsp;&emsp;Youtube: <a href=\"https://www.lingo.example/privacy-policy\"> Privacy Policy</a>  and <a href=\"https://www.lingo.example/privacy-policy\">Terms of Service</a><br/>" +
                    "&emsp;&emsp;LinkedIn: <a href=\"https://www.lingo.example/privacy-policy\">Privacy Policy</a><br/>" +
                    "&emsp;&emsp;Pinterest: <a href=\"https://www.lingo.example/privacy-policy\">Privacy Policy</a></ul></br>" +
                    "<p>Other External Cookies<br/>" +
                    "&emsp;&emsp;WordPress: <a href=\"https://www.lingo.example/privacy-policy\">Cookie Page</a><br/>" +
                    "&emsp;&emsp;Hotjar: <a href=\"https://www.lingo.example/privacy-policy\">Privacy Policy</a><br/></p>" +
                    "<b>MORE INFORMATION ABOUT COOKIES</b>\n" +
                    "<p>A cookie is a piece of information in the form of a very small text file that is placed on an internet user’s hard drive. It is generated by a web page server, which is basically the computer that operates a web site. The information the cookie contains is set by the server and it can be used by that server whenever the user visits the site.</p>\n" +
                    "\n" +
                    "<p>By default, the cookie settings on lingo.example are set to ‘allow all cookies’ to give you the very best experience. If you continue without changing these settings, you consent this, otherwise you can change your settings to delete or disallow cookies. Please be informed though that deleting cookies can affect the way a website you visit serves pages to you, and so it may not be best to delete all cookies; hence lingo.example cannot be held responsible for repercussions from deleting your cookies.</p>\n" +
                    "\n" +
                    "<p>To learn more about cookies and if you want to know more on how to delete and control the cookies stored in your computer, you can visit: <a href=\"http://www.aboutcookies.org/\" target=\"_blank\">http://www.aboutcookies.org/</a></p>\n" +
                    "\n" +
                    "<b>CHANGES TO THESE TERMS OF USE</b>\n" +
                    "<p>Sample Lingo Co. reserves the right to modify these Terms of Use at any time and will post the new versions on the web page where you found this one. All changes to these Terms of Use become effective upon posting. It is your responsibility to check this page frequently to become aware of the changes. By continuing to access Sample Lingo Co. after any modifications have been published, you agree to be bound by the new or revised terms. Terms of Use, Website Privacy Policy, &amp; Cookies Information was last updated on December 15, 2014.</p>\n" +
                    "<b>CONTACT INFORMATION</b>\n" +
                    "<p>If you have any queries or complaints, please contact us in writing or via e-mail at the address below :</p>" +
                    "Sample Lingo Co.<br/>" +
                    "100 Example Street 1st floor<br/>" +
                    "Sampletown, ST 00000, US", Html.FROM_HTML_MODE_LEGACY));
        } else {
            // Kept identical to the API 24 branch, so any change to the terms text has to be made
            // in both strings.
            tvPrivacyPolicyText.setMovementMethod(LinkMovementMethod.getInstance());
            // The single-argument fromHtml is deprecated from API 24 on, which is why it is
            // reached only on older versions here.
            tvPrivacyPolicyText.setText(Html.fromHtml("<b>USE OF SAMPLE LINGO CO.</b>\n" +
                    "<p>You may use information available at Sample Lingo Co. for your own personal, non-commercial use, provided that you agree with, and comply with our terms Terms of Service and Terms of Use. If the information is an original content from Sample Lingo Co., we require proper attribution with a link back to our website. Sample Lingo Co. reserves the right to require you to cease distributing our original content at any time for any reason. Use of information obtained from or through Sample Lingo Co. is at your own risk.</p>\n" +
                    "<b>DISCLAIMER</b>\n" +
                    "<p>Sample Lingo Co., AND ALL INFORMATION, PRODUCTS, CONTENT AND SERVICES ACCESSED THROUGH OR PROVIDED BY Sample Lingo Co., ARE MADE AVAILABLE “AS IS” WITHOUT WARRANTY OF ANY KIND. Sample Lingo Co. HEREBY DISCLAIMS ALL WARRANTIES CONCERNING THE WEBSITE, WHETHER EXPRESS OR IMPLIED FOR A PARTICULAR PURPOSE AND NONINFRINGEMENT.</p>\n" +
                    "\n" +
                    "<b>INTELLECTUAL PROPERTY</b>\n" +
                    "<p>You acknowledge that Sample Lingo Co. owns all intellectual property rights related to it, which include the copyrights in our web page designs and original content. Sample Lingo Co. provides access to third party-published content, and that content is often protected by copyright law. Generally, you may not copy,modify, re-publish or re-distribute any of the third party content to which you gain access through Sample Lingo Co., without first obtaining the consent of theowner of that content.</p>\n" +
                    "\n" +
                    "<b>PRIVACY POLICY AND COOKIE USAGE</b>\n" +
                    "<p>Sample Lingo Co. understands that you care how your information is used and shared and we take this with absolute seriousness and vigilance. Information about our website visitor is kept confidential in our organization and we are not in the business of selling it to others. We receive and store certain types of information whenever you interact with us. For instance, like many websites on the internet, we use “cookies,” and we obtain certain types of information when your web browser accesses lingo.example, or advertisements and other content served by or on behalf of lingo.example on other Web sites. The specific cookie types are indicated below :</p>\n" +
                    "<p>Cloudflare : To ensure our pages are served faster and to manage the load to our servers so we can provide you better service, we use cloudflare which sets cookies. Their security and privacy policy provides more information.</p>\n" +
                    "<p>Analytical and Social Media Cookies : We use social media sharing tool so that you as a user can more easily share the content on our website, as well as analytical cookies that will help us identify and count the number of visitors and to see how visitors move around the site when they’re using it. This helps us to improve the way our website works.</p>\n" +
                    "&emsp;&emsp;<ul>Google Analytics:<a href=\"https://www.lingo.example/privacy-policy\">Privacy Policy.</a><br/>" +
                    "&emsp;&emsp;Facebook: Cookie Information and <a href=\"https://www.lingo.example/privacy-policy\">Privacy Policy</a><br/>" +
                    "&emsp;&emsp;Twitter: <a href=\"https://www.lingo.example/privacy-policy\">Privacy Policy</a> and <a href=\"https://www.lingo.example/privacy-policy\">Cookie Policy</a><br/>" +
                    "&emsp;&emsp;Google Plus: <a href=\"https://www.lingo.example/privacy-policy\">Privacy Policy</a><br/>" +
                    "&emsp;&emsp;Youtube: <a href=\"https://www.lingo.example/privacy-policy\"> Privacy Policy</a>  and <a href=\"https://www.lingo.example/privacy-policy\">Terms of Service</a><br/>" +
                    "&emsp;&emsp;LinkedIn: <a href=\"https://www.lingo.example/privacy-policy\">Privacy Policy</a><br/>" +
                    "&emsp;&emsp;Pinterest: <a href=\"https://www.lingo.example/privacy-policy\">Privacy Policy</a></ul></br>" +
                    "<p>Other External Cookies<br/>" +
                    "&emsp;&emsp;WordPress: <a href=\"https://www.lingo.example/privacy-policy\">Cookie Page</a><br/>" +
                    "&emsp;&emsp;Hotjar: <a href=\"https://www.lingo.example/privacy-policy\">Privacy Policy</a><br/></p>" +
                    "<b>MORE INFORMATION ABOUT COOKIES</b>\n" +
                    "<p>A cookie is a piece of information in the form of a very small text file that is placed on an internet user’s hard drive. It is generated by a web page server, which is basically the computer that operates a web site. The information the cookie contains is set by the server and it can be used by that server whenever the user visits the site.</p>\n" +
                    "\n" +
                    "<p>By default, the cookie settings on lingo.example are set to ‘allow all cookies’ to give you the very best experience. If you continue without changing these settings, you consent this, otherwise you can change your settings to delete or disallow cookies. Please be informed though that deleting cookies can affect the way a website you visit serves pages to you, and so it may not be best to delete all cookies; hence lingo.example cannot be held responsible for repercussions from deleting your cookies.</p>\n" +
                    "\n" +
                    "<p>To learn more about cookies and if you want to know more on how to delete and control the cookies stored in your computer, you can visit: <a href=\"http://www.aboutcookies.org/\" target=\"_blank\">http://www.aboutcookies.org/</a></p>\n" +
                    "\n" +
                    "<b>CHANGES TO THESE TERMS OF USE</b>\n" +
                    "<p>Sample Lingo Co. reserves the right to modify these Terms of Use at any time and will post the new versions on the web page where you found this one. All changes to these Terms of Use become effective upon posting. It is your responsibility to check this page frequently to become aware of the changes. By continuing to access Sample Lingo Co. after any modifications have been published, you agree to be bound by the new or revised terms. Terms of Use, Website Privacy Policy, &amp; Cookies Information was last updated on December 15, 2014.</p>\n" +
                    "<b>CONTACT INFORMATION</b>\n" +
                    "<p>If you have any queries or complaints, please contact us in writing or via e-mail at the address below :</p>" +
                    "Sample Lingo Co.<br/>" +
                    "100 Example Street 1st floor<br/>" +
                    "Sampletown, ST 00000, US"));
        }
        // Colour for the e-mail span, read from the app's primary colour resource.
        int orange = getResources().getColor(R.color.colorPrimary);
        // SpannableString wraps the text read back from the view so character ranges can carry
        // spans while the characters themselves stay fixed.
        String text = tvPrivacyPolicyEmail.getText().toString();
        SpannableString ss = new SpannableString(text);
        // Handles taps on the e-mail part of the line; the span receives taps only because
        // LinkMovementMethod is installed on the view further down.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // ACTION_SEND with the message/rfc822 MIME type limits the candidates to apps that
                // declare they can send mail messages; subject and body are passed as empty
                // strings, leaving the user to fill them in.
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("message/rfc822");
                // The recipient is a literal here, set independently of the address shown in the
                // view, so the two must be updated separately.
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@lingo.example"});
                i.putExtra(Intent.EXTRA_SUBJECT, "");
                i.putExtra(Intent.EXTRA_TEXT, "");
                try {
                    // The chooser lets the user pick a mail app each time; if starting it throws
                    // ActivityNotFoundException, the catch below shows a toast instead of letting
                    // the screen crash.
                    startActivity(Intent.createChooser(i, "Send mail..."));
                } catch (android.content.ActivityNotFoundException ex) {
                    Toast.makeText(TermsOfUseActivity.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
        // The last 28 characters of the text hold the support e-mail address
        ss.setSpan(clickableSpan, (text.length() - 28), text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // Gives the same 28-character range the primary colour.
        ss.setSpan(new ForegroundColorSpan(orange), (text.length() - 28), text.length(), 0);
        // Replaces the plain formatted text with the spanned copy; the characters are unchanged,
        // and only styling and tap handling are added.
        tvPrivacyPolicyEmail.setText(ss);
        // Required for the ClickableSpan to receive touches; without it the address is coloured
        // but does not respond.
        tvPrivacyPolicyEmail.setMovementMethod(LinkMovementMethod.getInstance());
        // LinkMovementMethod paints a pressed link with the view's highlight colour, and making
        // that colour transparent removes the background flash on tap.
        tvPrivacyPolicyEmail.setHighlightColor(Color.TRANSPARENT);
    }

}
