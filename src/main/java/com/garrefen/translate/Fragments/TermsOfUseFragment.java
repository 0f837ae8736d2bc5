/*
 * Shows the terms of use in a fragment, picking Chinese or English HTML from a saved in-app
 * language or, failing that, the device language, and renders it with tappable links. The support
 * e-mail line is turned into a link that opens an e-mail app chooser. A map given to newInstance
 * travels in the fragment arguments and is restored in onCreate. That map decides back navigation:
 * when it is empty the back stack is popped, and otherwise the map is handed to the host through
 * the listener interface. The host must implement that interface, which onAttach checks, and must
 * be a HomeActivity, because view creation casts to it and registers this fragment there.
 */
package com.garrefen.translate.Fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.garrefen.translate.HomeActivity;
import com.garrefen.translate.Interfaces.OnBackPressedInteractionListener;
import com.garrefen.translate.R;
import com.garrefen.translate.util.Constants;
import com.garrefen.translate.util.NetworkConnection;
import com.garrefen.translate.util.SPUser;

import java.util.HashMap;
import java.util.Locale;

/**
 * Implements the back-press interface so it can register itself with the host in initComponent.
 * onBackButtonPressed applies the same rule as the toolbar arrow.
 */
public class TermsOfUseFragment extends DTFragment implements OnBackPressedInteractionListener {

    /**
     * Bundle key that newInstance writes and onCreate reads, so both must use this same constant.
     */
    private static final String ORDER_DETAILS_DATA_PARAM = "order_details_data";

    /**
     * Captured in onCreateView before initComponent runs, because initToolbar reads the toolbar
     * through it.
     */
    private Activity activity;
    private NetworkConnection networkConnection;
    private LayoutInflater inflater;
    private TextView tvPrivacyPolicyText, tvPrivacyPolicyEmail, tvToolbarTitle;
    /**
     * Starts as an empty map, so a fragment made without arguments takes the pop-the-back-stack
     * branch on back navigation. onCreate replaces it when arguments exist.
     */
    private HashMap hashMap = new HashMap();
    /**
     * Set in onAttach and cleared in onDetach. Back navigation uses it only when the map is
     * non-empty.
     */
    private TermsOfUseFragmentSaveFileInteractionListener mListener;
    private Toolbar toolbar;

    public TermsOfUseFragment() {
        // Required empty public constructor
    }


    /**
     * Stores the map in the arguments as a Serializable, so the framework can hand it back after
     * recreating the fragment. Use this instead of the empty constructor whenever the map must
     * reach onCreate.
     */
    public static TermsOfUseFragment newInstance(HashMap hashMap) {
        TermsOfUseFragment fragment = new TermsOfUseFragment();
        Bundle args = new Bundle();
        args.putSerializable(ORDER_DETAILS_DATA_PARAM, hashMap);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the field keeps its initial empty map.
        if (getArguments() != null) {
            hashMap = (HashMap) getArguments().getSerializable(ORDER_DETAILS_DATA_PARAM);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the framework attaches the returned view to the container
        // itself.
        View view = inflater.inflate(R.layout.fragment_terms_of_service, container, false);
        // Must be set before initComponent, since initToolbar looks up the toolbar through this
        // field.
        activity = getActivity();
        this.inflater = inflater;
        initComponent(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws a RuntimeException when the host lacks the callback, so mListener is set for the
        // whole time the fragment is attached.
        if (context instanceof TermsOfUseFragmentSaveFileInteractionListener) {
            mListener = (TermsOfUseFragmentSaveFileInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement TermsOfUseFragmentSaveFileInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to a host it has left.
        mListener = null;
    }

    /**
     * Sets up the toolbar, fills the terms text in the chosen language and makes the e-mail line
     * clickable. It also casts the host to HomeActivity and registers this fragment there, so it
     * only works inside that activity.
     */
    private void initComponent(View rootView) {
        initToolbar();
        networkConnection = new NetworkConnection();

        tvPrivacyPolicyText = rootView.findViewById(R.id.tv_privacy_policy_text);
        tvPrivacyPolicyEmail = rootView.findViewById(R.id.tv_privacy_policy_email);
        // The line comes from a format string resource with the support address from Constants
        // inserted. The span code below depends on the length of the resulting text.
        tvPrivacyPolicyEmail.setText(getString(R.string.privacy_policy_email, Constants.getCustomerSupportEmail()));
        ((HomeActivity) getActivity()).initTermsOfUseInteractionListener(this);


        // An empty stored value means no language was chosen in the app, so the device language
        // decides. Otherwise the stored value decides.
        String localeValue = SPUser.getLocaleValue(getActivity());
        String str = "";
        if (localeValue.isEmpty()) {
            String systemLocale = getSystemLocale();
            // Uses contains on the language code, so any code that includes zh selects Chinese.
            // For example, a device language of zh gives chineseString and en gives englishString.
            if (systemLocale.contains("zh")) {
                str = chineseString();
            } else {
                str = englishString();
            }
        } else {
            // The stored value must equal zh ignoring case, so ZH also gives Chinese. Any other
            // non-empty value, such as en, gives English.
            if (localeValue.equalsIgnoreCase("zh")) {
                str = chineseString();
            } else {
                str = englishString();
            }
        }
        Log.e("app", "String:" + str);

        // Both branches parse the same HTML. API 24 and later take the mode flag, while older
        // versions only offer the one-argument fromHtml.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // LinkMovementMethod is what makes the anchor tags in the text respond to taps.
            // Without it the links are drawn but do nothing.
            tvPrivacyPolicyText.setMovementMethod(LinkMovementMethod.getInstance());
            tvPrivacyPolicyText.setText(Html.fromHtml(str, Html.FROM_HTML_MODE_LEGACY));
        } else {
            tvPrivacyPolicyText.setMovementMethod(LinkMovementMethod.getInstance());
            tvPrivacyPolicyText.setText(Html.fromHtml(str));
        }

        // Colour for the address part of the line, taken from the app's primary colour resource.
        int color = getResources().getColor(R.color.colorPrimary);
        String emailText = tvPrivacyPolicyEmail.getText().toString();
        SpannableString emailSpannable = new SpannableString(emailText);

        // A tap builds a send intent whose recipient is fixed in the intent itself rather than
        // read from the displayed text. The subject and body are empty.
        ClickableSpan emailClick = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                // The rfc822 MIME type narrows the choice to apps that handle e-mail messages.
                emailIntent.setType("message/rfc822");
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"contact@northwind.example"});
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");

                try {
                    // Wrapping the intent in a chooser lets the user pick an app each time. When
                    // nothing matches, startActivity throws and the catch shows a short toast
                    // instead.
                    startActivity(Intent.createChooser(emailIntent, "Send mail..."));
                } catch (ActivityNotFoundException anfe) {
                    Toast.makeText(getContext(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Keeps the default drawing but removes the underline that ClickableSpan adds.
                ds.setUnderlineText(false);
            }
        };

        // the last 28 characters of the text hold the e-mail address
        emailSpannable.setSpan(emailClick, emailText.length() - 28, emailText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // Covers the same range as the click span. For example, for a 60-character line both spans
        // run from index 32 to 60. The line must be at least 28 characters long for the start
        // index to be valid.
        emailSpannable.setSpan(new ForegroundColorSpan(color), emailText.length() - 28, emailText.length(), 0);
        // The spannable replaces the plain text set earlier. The movement method on the next line
        // is needed for the click span to receive taps.
        tvPrivacyPolicyEmail.setText(emailSpannable);
        tvPrivacyPolicyEmail.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight stops Android from drawing a coloured box behind the span while
        // it is pressed.
        tvPrivacyPolicyEmail.setHighlightColor(Color.TRANSPARENT);
    }


    /**
     * Returns only the language part of the device locale, such as zh or en, which is what
     * initComponent compares against.
     */
    private String getSystemLocale() {
        String language = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On API 24 and later the first entry of the user's preferred locale list is used.
            // Older versions have a single default locale.
            language = LocaleList.getDefault().get(0).getLanguage();
        } else {
            language = Locale.getDefault().getLanguage();
        }
        return language;
    }

    /**
     * Takes the toolbar from the host activity's layout, sets the title and turns the navigation
     * icon into a back arrow. The arrow's click follows the same rule as onBackButtonPressed.
     */
    private void initToolbar() {
        toolbar = activity.findViewById(R.id.toolbar);
        // The title view is only looked up when the toolbar was found in the activity.
        if (toolbar != null) {
            tvToolbarTitle = toolbar.findViewById(R.id.tv_home_title);
        }
        tvToolbarTitle.setText(getString(R.string.terms_of_services));
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // if hashmap is empty then hiding the back arrow icon
                if (hashMap.isEmpty()) {
                    // With no map to return, this goes back to the previous entry and then removes
                    // the arrow from the activity's shared toolbar.
                    getFragmentManager().popBackStack();
                    toolbar.setNavigationIcon(null);
                } else {
                    // With data present, the host receives the map and the back stack is left as
                    // it is.
                    mListener.onPassFilestoTermsOfUseFragmentListeners(hashMap);
                }

            }
        });

    }

    /**
     * Mirrors the toolbar arrow: an empty map pops the back stack and clears the navigation icon,
     * and a non-empty map is passed to mListener. Change the rule in both places together.
     */
    @Override
    public void onBackButtonPressed() {

        if (hashMap.isEmpty()) {
            getFragmentManager().popBackStack();
            toolbar.setNavigationIcon(null);
        } else {
            mListener.onPassFilestoTermsOfUseFragmentListeners(hashMap);
        }
    }


    /**
     * Returns the Chinese terms of use as HTML.
     */
    private String chineseString() {
        // Builds the Chinese terms as one HTML string by concatenation. Headings use b tags with
        // br breaks and paragraphs use p tags. The newline characters only matter in the source,
        // since HTML parsing treats them as whitespace.
        String str = "" +
                "<b>使用条款、隐私及Cookie政策</b><br/>\n" +
                "<b>在使用我们的服务时，您应该考虑到一些重要信息</b><br/>\n" +
                "<b>使用北风语言中文网站：www.northwind-cn.example</b>\n" +
                "<p>在您同意并遵守我们的服务条款及使用条款的情况下，您可以将北风语言公司中文网站 (www.northwind-cn.example) 上的信息用于您的个人或非商用用途。" +
                "</p>\n" +
                "\n" +
                "<p>如果信息属于北风语言公司中文网站的原" +
                "创内容，则我们要求您在引用时注明出处，提供我们网站的链接。北风语言公司保留随时出于任何原因，要求您停止发布我们的原创内容的权利。在使用从北风语言" +
                "公司获取或通过北风语言公司获取的信息方面，您需自担风险。" +
                "</p>\n" +
                "\n" +
                "<br/><b>免责声明免责声明</b><br/>" +
                "<p>北风语言公司以及通过北风语言公司访问或提供的所有信息、产品、内容和服务均按“原样”提供，不附带任何形式的担保。北风语言公司特此放弃所有与本网站有关的保证，无论保证属于明示还是暗示保证，是否出于特定目的和不侵权的目的作出。" +
                "</p>\n" +
                "\n" +
                "<br/><b>知识产权</b><br/>" +
                "<p>您特此确认，北风语言公司拥有与其相关的全部知识产权，包括对我们中文网站的设计和原创内容的版权。北风语言公司提供对第三方发布的内容的访问，此类内容通常受到版权法保护。一般情况下，在未获得内容所有者的预先同意的情况下，我们禁止您复制、修改、重新发布或重新转发您通过北风语言公司访问的第三方内容。" +
                "</p>\n" +
                "\n" +
                "<br/><b>隐私政策及Cookie的使用</b><br/>" +
                "<p>北风语言公司理解，您重视自身信息的安全性和保密性。我们网站访客的信息将在我们组织内保密。我们将不会售卖个人信息。在您与我们互动时，我们将随时接收和存储特定类型的信息。例如，和许多其他网站一样，我们通过“cookie”，在您的浏览器访问www.northwind-cn.example，或northwind-cn.example在其他网站发布或其他网站代表northwind-cn.example发布的广告和其他内容时，获取某些类型的信息。具体的cookie类型说明如下：\n" +
                "\n" +
                "Cloudflare：为确保提供快速的网页服务，并管理我们服务器的负载以便我们为您提供更好的服务，我们使用Cloudflare。Cloudflare对cookie有设置。它们的 安全性及隐私政策 中提供有更多详情。\n" +
                "\n" +
                "Google：我们使用社交媒体分享工具，以便您作为用户，可以更轻松地分享我们网站上的内容。我们还使用Google Analytics cookie帮助我们识别和统计访客流量，以便我们了解访客在查看网站时的动向。它有助于我们提高网站效率。" +
                "</p>\n" +
                "\n" +
                "<br/><b>如果您想要获取更多信息，了解这些第三方API是如何保护您的隐私的，我们推荐您可以查看以下链接：</b><br/>" +
                "<p>Google Analytics：隐私政策。" +
                "</p>\n" +
                "<p>Facebook Pixel：Cookie信息及隐私政策" +
                "</p>\n" +
                "<p>LinkedIn：隐私政策" +
                "</p>\n" +
                "<p>Pinterest：隐私政策" +
                "</p>\n" +
                "\n" +
                "<br/><b>有关Cookie的更多信息</b><br/>" +
                "<p>Cookie指的是插入互联网用户硬盘的一段信息，它在格式上是非常小的一个文本文件。由网页服务器生成，网页服务器基本上是操作网站的计算机。Cookie所包含的信息由服务器设置，在用户访问站点时，此服务器可以随时使用这些信息。" +
                "</p>\n" +
                "<p>在默认情况下，www.northwind-cn.example的cookie设置为‘允许所有cookie’，以便您充分体验我们的网站。如果您不更改设置继续浏览，则代表您同意此设置。您也可以更改您的浏览器设置，以删除或禁用cookie。需要注意的是，删除cookie将会影响您对网站网页的访问，因此，删除全部cookie可能并不是一个好的选择，有鉴于此，www.northwind-cn.example 将不对您因删除cookie而受到的影响负责。" +
                "</p>\n" +
                "\n" +
                "<br/><b>对使用条款的更改</b><br/>" +
                "<p>北风语言公司保留随时修改此使用条款的权利，并将把新的版本发布至相同的URL。对此使用条款的全部更改，一经发布，即刻生效。您应时常查看此网页，以获悉更改内容。在发布任何修改后，您继续访问北风语言公司，即代表您同意受新的条款，即修改后的条款约束。使用条款、网站隐私政策和Cookie信息最近更新于2014年12月15日。" +
                "</p>\n" +
                "\n" +
                "<br/><b>联络信息</b><br/>" +
                "<p>如您有任何疑问或想要提出投诉，请通过下方电子邮箱以书面形式联络我们：" +
                "</p>\n" +
                "<p>北风语言公司" +
                "</p>\n" +
                "<p>示例市示例区" +
                "</p>\n" +
                "<p>示例路1号示例大厦5楼" +
                "</p>\n" +
                "<p>邮编：000000 " +
                "</p>\n" +
                "<p>电子邮箱：info@northwind-cn.example" +
                "</p>\n";


        return str;
    }


    /**
     * Returns the English terms of use as HTML.
     */
    private String englishString() {
        // Builds the English terms as HTML. Unlike the Chinese text it contains anchor tags, which
        // become tappable through the LinkMovementMethod set in initComponent. Curly quotes are
        // written as Unicode escapes, and the ampersand as an HTML entity so it survives parsing.
        String str = "" +
                "<b>USE OF NORTHWIND LANGUAGE SERVICES, LLC.</b>\n" +
                "<p>You may use information available at Northwind Language Services, LLC. for your own " +
                "personal, non-commercial use, provided that you agree with, and comply with our " +
                "terms Terms of Service and Terms of Use. If the information is an original content " +
                "from Northwind Language Services, LLC., we require proper attribution with a link back to our " +
                "website. Northwind Language Services, LLC. reserves the right to require you to cease distributing " +
                "our original content at any time for any reason. Use of information obtained from " +
                "or through Northwind Language Services, LLC. is at your own risk.</p>\n" +
                "<b>DISCLAIMER</b>\n" +
                "<p>Northwind Language Services, LLC., AND ALL INFORMATION, PRODUCTS, CONTENT AND SERVICES ACCESSED " +
                "THROUGH OR PROVIDED BY Northwind Language Services, LLC., ARE MADE AVAILABLE \u201CAS IS\u201D WITHOUT " +
                "WARRANTY OF ANY KIND. Northwind Language Services, LLC. HEREBY DISCLAIMS ALL WARRANTIES CONCERNING THE " +
                "WEBSITE, WHETHER EXPRESS OR IMPLIED FOR A PARTICULAR PURPOSE AND NONINFRINGEMENT.</p>\n" +
                "\n" +
                "<b>INTELLECTUAL PROPERTY</b>\n" +
                "<p>You acknowledge that Northwind Language Services, LLC. owns all intellectual property rights " +
                "related to it, which include the copyrights in our web page designs and original content. " +
                "Northwind Language Services, LLC. provides access to third party-published content, and that content " +
                "is often protected by copyright law. Generally, you may not copy,modify, re-publish or re-distribute " +
                "any of the third party content to which you gain access through Northwind Language Services, LLC., without " +
                "first obtaining the consent of theowner of that content.</p>\n" +
                "\n" +
                "<b>PRIVACY POLICY AND COOKIE USAGE</b>\n" +
                "<p>Northwind Language Services, LLC. understands that you care how your information is used and shared and we take " +
                "this with absolute seriousness and vigilance. Information about our website visitor is kept confidential " +
                "in our organization and we are not in the business of selling it to others. We receive and store certain " +
                "types of information whenever you interact with us. For instance, like many websites on the internet, we " +
                "use \u201Ccookies,\u201D and we obtain certain types of information when your web browser accesses northwind.example, or advertisements and " +
                "other content served by or on behalf of northwind.example on other Web sites. The specific cookie types are indicated below :</p>\n" +
                "<p>Cloudflare : To ensure our pages are served faster and to manage the load to our servers so we can provide you better service, we use cloudflare which sets cookies. " +
                "Their security and privacy policy provides more information.</p>\n" +
                "<p>Analytical and Social Media Cookies : We use social media sharing tool so that you as a user can " +
                "more easily share the content on our website, as well as analytical cookies that will help us identify and count the number of visitors and to see how visitors " +
                "move around the site when they\u2019" +
                "re using it. This helps us to improve the way our website works.</p>\n" +
                "&emsp;&emsp;<ul>Google Analytics:<a href=\"https://www.northwind.example/privacy-policy\">Privacy Policy.</a><br/>&emsp;&emsp;Facebook: Cookie Information and " +
                "<a href=\"https://www.northwind.example/privacy-policy\">Privacy Policy</a><br/>&emsp;&emsp;Twitter: <a href=\"https://www.northwind.example/privacy-policy\">Priv" +
                "acy Policy</a>" +
                " and <a href=\"https://www.northwind.example/privacy-policy\">Cookie Policy</a><br/>&emsp;&emsp;Google Plus: <a href=\"https://www.northwind.example/priva" +
                "cy-policy\">Privacy Policy</a><br/>&emsp;&emsp;Youtube: <a href=\"https://www.northwind.example/privacy-policy\"> Privacy Policy</a>" +
                "  and <a href=\"https://www.northwind.example/privacy-policy\">Terms of Service</a><br/>&emsp;&emsp;LinkedIn: <a href=\"https://www.northwind" +
                ".example/privacy-policy\">Privacy Policy</a><br/>&emsp;&emsp;Pinterest: <a href=\"https://www.northwind.example/privacy-policy\">Privacy Policy</a></ul></br>\n" +
                "<p>Other External Cookies<br/>&emsp;&emsp;WordPress: <a href=\"https://www.northwind.example/privacy-policy\">Cookie Page</a><br/>&emsp;&emsp;Hotjar: <a href=\"https://www.northwind" +
                ".example/privacy-policy\">Privacy Policy</a><br/></p>" +
                "<b>MORE INFORMATION ABOUT COOKIES</b>\n<p>A cookie is a piece of information in the form of a very small text file that is placed on an internet user\u2019s hard drive. It is generated " +
                "by a web page server, which is basically the computer that operates a web site. The information the cookie contains is set by the server and it can be used by that server whenever the user " +
                "visits the site.</p>\n" +
                "\n" +
                "<p>By default, the cookie settings on northwind.example are set to \u2018allow all cookies\u2019 to give you the very best experience. If " +
                "you continue without changing these settings, you consent this, otherwise you can change your settings to delete or disallow cookies. Please be informed though " +
                "that deleting cookies can affect the way a website you visit serves pages to you, and so it may not be best to delete all cookies; hence northwind.example " +
                "cannot be held responsible for repercussions from deleting your cookies.</p>\n" +
                "\n" +
                "<p>To learn more about cookies and if you want to know more on how to delete and control the cookies " +
                "stored in your computer, you can visit: " +
                "<a href=\"http://www.aboutcookies.org/\" target=\"_blank\">http://www.aboutcookies.org/</a></p>\n" +
                "\n" +
                "<b>CHANGES TO THESE TERMS OF USE</b>\n" +
                "<p>Northwind Language Services, LLC. reserves the right to modify these Terms of Use at any time and will post the new versions " +
                "on the web page where you found this one. All changes to these Terms of Use become effective upon posting. It is your " +
                "responsibility to check this page frequently to become aware of the changes. By continuing to access Northwind Language Services, " +
                "LLC. after any modifications have been published, you agree to be bound by the new or revised terms. Terms of Use, Website " +
                "Privacy Policy, &amp; Cookies Information was last updated on December 15, 2014.</p>\n" +
                "<b>CONTACT INFORMATION</b>\n" +
                "<p>If you have any queries or complaints, please contact us in writing or via e-mail at the address below :</p>" +
                "Northwind Language Services, LLC.<br/>100 Example Street 5th floor<br/>Springfield, ST 00000, US";

        return str;
    }


    /**
     * Implemented by the host activity, as onAttach enforces. It receives the map when back
     * navigation happens while the map is non-empty.
     */
    public interface TermsOfUseFragmentSaveFileInteractionListener {
        void onPassFilestoTermsOfUseFragmentListeners(HashMap hashMap);
    }


}
